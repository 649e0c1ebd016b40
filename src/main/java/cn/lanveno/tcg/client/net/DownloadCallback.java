package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.listener.DownloadListener2;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class DownloadCallback implements Callback {

    final ApiClient owner;
    final DownloadListener2 listener;
    final String savePath;
    final String fileName;

    DownloadCallback(ApiClient owner, DownloadListener2 listener, String savePath, String fileName) {
        this.owner = owner;
        this.listener = listener;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        listener.onError(1);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        owner.downloadFile(listener, response, savePath, fileName);
    }
}
