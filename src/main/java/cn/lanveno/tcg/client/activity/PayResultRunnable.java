/*
 * Runs on the main thread with an H5 payment result. It shows a success toast for "9000" and a
 * network toast for "6002", and no toast for any other code. It then loads the returned URL, or
 * the shop order list when none came back.
 */
package cn.lanveno.tcg.client.activity;

import android.text.TextUtils;
import android.widget.Toast;

import cn.lanveno.tcg.client.ServerUrls;

import com.alipay.sdk.util.H5PayResultModel;

class PayResultRunnable implements Runnable {
    final PayRunnable parent;
    final H5PayResultModel result;

    PayResultRunnable(PayRunnable parent, H5PayResultModel result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        switch (result.getResultCode()) {
            case "9000":
                Toast.makeText(parent.client.activity.context, "支付成功", Toast.LENGTH_SHORT).show();
                break;
            case "6002":
                Toast.makeText(parent.client.activity.context, "网络不稳定", Toast.LENGTH_SHORT).show();
                break;
        }
        String returnUrl = result.getReturnUrl();
        if (TextUtils.isEmpty(returnUrl)) {
            returnUrl = ServerUrls.wapUrl + "?g=Wap&c=My&a=shop_order_list";
        }
        // Uses the WebView that PayRunnable captured, which is the one whose navigation started
        // the payment.
        parent.webView.loadUrl(returnUrl);
    }
}
