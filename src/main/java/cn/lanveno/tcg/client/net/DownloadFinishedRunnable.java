/*
 * Runnable that carries a finished download's path and passes it to the listener's
 * onDownloadFinished when run, so the callback can be posted to another thread's queue.
 */
package cn.lanveno.tcg.client.net;

import cn.lanveno.tcg.client.listener.DownloadListener;

class DownloadFinishedRunnable implements Runnable {

    final DownloadListener listener;
    final String path;

    DownloadFinishedRunnable(DownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void run() {
        listener.onDownloadFinished(path);
    }
}
