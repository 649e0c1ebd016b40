/*
 * OkHttp callback that links an enqueued download to ApiClient.downloadFile, carrying the target
 * directory and file name. A failed call is reported to the listener as cancelled, while an
 * IOException raised during writing is thrown back to OkHttp.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.listener.DownloadListener;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class DownloadCallback implements Callback {

    final ApiClient owner;
    final DownloadListener listener;
    final String savePath;
    final String fileName;

    DownloadCallback(ApiClient owner, DownloadListener listener, String savePath, String fileName) {
        this.owner = owner;
        this.listener = listener;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        listener.onDownloadCancelled();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        owner.downloadFile(listener, response, savePath, fileName);
    }
}
