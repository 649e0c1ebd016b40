/*
 * Background task that runs the blocking H5 payment through the activity's PayTask. It hands the
 * result to PayResultRunnable via the activity handler, so the WebView is touched only on the main
 * thread.
 */
package cn.lanveno.tcg.client.activity;

import android.webkit.WebView;

import com.alipay.sdk.util.H5PayResultModel;

class PayRunnable implements Runnable {
    final PageClient client;
    final String payUrl;
    final WebView webView;

    PayRunnable(PageClient client, String payUrl, WebView webView) {
        this.client = client;
        this.payUrl = payUrl;
        this.webView = webView;
    }

    @Override
    public void run() {
        H5PayResultModel result = client.activity.payTask.h5Pay(payUrl, true);
        client.activity.handler.post(new PayResultRunnable(this, result));
    }
}
