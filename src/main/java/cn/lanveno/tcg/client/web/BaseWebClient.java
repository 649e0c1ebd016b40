/*
 * WebViewClient that keeps every navigation inside the same WebView. After each page finishes, it
 * passes that URL's cookie string to PersistentCookieHandler.saveCookies.
 */
package cn.lanveno.tcg.client.web;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lanveno.tcg.client.cookie.PersistentCookieHandler;

public class BaseWebClient extends WebViewClient {

    protected final WebContentView contentView;

    public BaseWebClient(WebContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the URL in this view itself and returns true, so the WebView treats the navigation
        // as already handled.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PersistentCookieHandler.getInstance().saveCookies(CookieManager.getInstance().getCookie(url));
    }
}
