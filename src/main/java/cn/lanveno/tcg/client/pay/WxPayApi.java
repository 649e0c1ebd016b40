/*
 * Holds one shared WeChat SDK API object registered under APP_ID and sends payment requests
 * through it. The handler given with the latest pay call is kept, and handleIntent later routes
 * the answer intent to that handler, so pay has to come before handleIntent. Before the first pay
 * call the handler field is still null.
 */
package cn.lanveno.tcg.client.pay;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayApi {

    static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    static final String PARTNER_ID = "WX_PARTNER_ID_PLACEHOLDER";

    private static WxPayApi instance;

    private IWXAPI api;
    private IWXAPIEventHandler handler;

    private WxPayApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    public static WxPayApi getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // does not hold an activity that later goes away.
            instance = new WxPayApi(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void pay(String prepayId, String nonceStr, String timeStamp, String sign, IWXAPIEventHandler handler) {
        // Stored for handleIntent; a later pay call replaces it, so only the newest caller hears
        // the answer.
        this.handler = handler;
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        api.sendReq(req);
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, handler);
    }
}
