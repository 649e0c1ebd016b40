/*
 * FrameLayout that wraps one WebView with JavaScript and DOM storage turned on. It works with
 * FileChooserClient to finish file uploads: the client parks the page's callback in
 * filePathCallback, and the owning activity passes its result to onActivityResult, which answers
 * the callback and clears it.
 */
package cn.lanveno.tcg.client.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebContentView extends FrameLayout {

    final Activity activity;
    private WebView webView;
    /**
     * Package-private so FileChooserClient can set it; null whenever no chooser is waiting.
     */
    ValueCallback<Uri[]> filePathCallback;

    public WebContentView(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new FileChooserClient(this));
        addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        // A cancelled result, missing data or a missing URI all answer null, which tells the
        // WebView that no file was chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a stray later result cannot answer the same callback a second time.
        filePathCallback = null;
    }
}
