/*
 * Callbacks for one download: started, progress as current out of total, finished with a filename,
 * and cancelled.
 */
package cn.lanveno.tcg.client.listener;

public interface DownloadListener {

    void onDownloadStarted();

    void onDownloadProgress(long current, long total);

    void onDownloadFinished(String filename);

    void onDownloadCancelled();
}
