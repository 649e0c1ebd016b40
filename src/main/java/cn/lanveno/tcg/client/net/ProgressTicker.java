/*
 * Handler task that sets ApiClient.reportProgress, letting the download loop send one progress
 * update.
 */
package cn.lanveno.tcg.client.net;

class ProgressTicker implements Runnable {

    final ApiClient client;

    ProgressTicker(ApiClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.reportProgress = true;
    }
}
