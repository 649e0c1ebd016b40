/*
 * Receives the result of one payment started by PageClient. It shows a success toast when errCode
 * is 0 and, whatever the result, loads the wap address with the order JSON's "url" field appended.
 * onReq does nothing.
 */
package cn.lanveno.tcg.client.activity;

import android.widget.Toast;

import cn.lanveno.tcg.client.ServerUrls;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

class PayResultHandler implements IWXAPIEventHandler {
    final PageClient client;
    final JSONObject order;

    PayResultHandler(PageClient client, JSONObject order) {
        this.client = client;
        this.order = order;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == 0) {
            Toast.makeText(client.activity.context, "支付成功", Toast.LENGTH_SHORT).show();
        }
        // With no "url" field, optString gives "", so the bare wap address is loaded.
        client.activity.webView.loadUrl(ServerUrls.wapUrl + order.optString("url"));
    }
}
