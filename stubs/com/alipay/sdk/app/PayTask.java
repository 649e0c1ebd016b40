// Stand-in for the Alipay SDK (a billing service): it spots H5 cashier links and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || !uri.getHost().endsWith("alipay.com")) {
            return null;
        }
        return uri.getEncodedQuery();
    }

    /**
     * Unlike the Alipay SDK, which opens its cashier and waits for the user, this ignores
     * orderInfo and showLoading and at once returns code 6001 with no return URL.
     */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("6001");
        return result;
    }
}
