/*
 * WebView client for WebActivity. After each page finishes, it reads the login_userid cookie and
 * keeps the push alias in step with it, using "0" when no user is logged in, then loads any URL
 * left waiting by the launching intent. It intercepts two kinds of navigation. "obcj:" links carry
 * a JSON payload that starts a payment through WxPayApi, with a PayResultHandler receiving the
 * result. URLs that the Alipay PayTask recognizes as H5 payments run on a background thread
 * through PayRunnable. All other URLs go to BaseWebClient.
 */
package cn.lanveno.tcg.client.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.lanveno.tcg.client.pay.WxPayApi;
import cn.lanveno.tcg.client.web.BaseWebClient;
import cn.lanveno.tcg.client.web.WebContentView;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

class PageClient extends BaseWebClient {
    final WebActivity activity;

    PageClient(WebActivity activity, WebContentView contentView) {
        super(contentView);
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        int index;
        String cookieString = CookieManager.getInstance().getCookie(url) + ";";
        if (TextUtils.isEmpty(cookieString)) {
            index = -1;
        } else {
            index = cookieString.indexOf("login_userid=");
        }

        AliasCallback aliasCallback = new AliasCallback(this);
        if (index > -1) {
            // The value runs from just after "login_userid=" to the next ";". The ";" appended
            // above ensures the last cookie also ends in one, e.g. "a=1; login_userid=42;" gives
            // "42".
            String userId = cookieString.substring(
                    index + "login_userid=".length(),
                    cookieString.indexOf(";", index + "login_userid=".length())
            );
            // Only a changed id starts a request; AliasCallback updates activity.userId once the
            // push service confirms it.
            if (!userId.equals(activity.userId)) {
                JPushInterface.setAlias(activity.context, userId, aliasCallback);
            }
        } else if (!"0".equals(activity.userId)) {
            JPushInterface.setAlias(activity.context, "0", aliasCallback);
        }
        // pendingUrl holds the launching intent's "url" extra. It is loaded after the first
        // finished page and then cleared, so it opens only once.
        if (!TextUtils.isEmpty(activity.pendingUrl)) {
            activity.webView.loadUrl(activity.pendingUrl);
            activity.pendingUrl = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("obcj:")) {
            // 微信支付
            WxPayApi wxPayApi = WxPayApi.getInstance(activity.context);
            if (!wxPayApi.isAppInstalled()) {
                Toast.makeText(activity.context, "需要先安装微信", Toast.LENGTH_SHORT).show();
            }
            // If no raw "{" appears, the URL is percent-decoded first. Parsing then starts at the
            // first "{"; when there is none the index is clamped to 0 and the whole string is
            // used.
            String payParams = url.contains("{") ? url : Uri.decode(url);
            payParams = payParams.substring(Math.max(payParams.indexOf("{"), 0));
            try {
                JSONObject jsonObject = new JSONObject(payParams);
                wxPayApi.pay(jsonObject.optString("prepay_id"), jsonObject.optString("nonce_str"), jsonObject.optString("timeStamp"), jsonObject.optString("sign"), new PayResultHandler(this, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns true even if parsing failed or the app is missing, so the WebView never
            // loads an "obcj:" URL itself.
            return true;
        }
        String h5Pay = activity.payTask.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(h5Pay)) {
            // The WebView steps back in history rather than showing the payment URL;
            // PayResultRunnable later loads the return page.
            activity.webView.goBack();
            // h5Pay blocks, so it runs on a separate thread, and its result comes back through the
            // activity handler.
            new Thread(new PayRunnable(this, h5Pay, view)).start();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
