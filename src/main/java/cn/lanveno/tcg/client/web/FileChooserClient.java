/*
 * WebChromeClient that answers a page's file input. It parks the page's callback on WebContentView
 * and opens a system chooser for any openable file with request code 0.
 * WebContentView.onActivityResult later hands the pick back.
 */
package cn.lanveno.tcg.client.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FileChooserClient extends WebChromeClient {

    final WebContentView contentView;

    FileChooserClient(WebContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only one pending callback is kept; a second request before a result replaces the first.
        contentView.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        contentView.activity.startActivityForResult(Intent.createChooser(intent, null), 0);
        // Returning true tells the WebView that the callback will be answered later.
        return true;
    }
}
