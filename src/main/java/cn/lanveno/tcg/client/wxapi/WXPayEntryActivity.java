/*
 * Receives the payment answer intent and forwards it to the shared WxPayApi, so the handler from
 * the latest pay call runs. It then closes at once without showing anything.
 */
package cn.lanveno.tcg.client.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.lanveno.tcg.client.pay.WxPayApi;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayApi.getInstance(this).handleIntent(getIntent());
        finish();
    }
}
