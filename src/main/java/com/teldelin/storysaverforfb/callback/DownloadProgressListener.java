package com.teldelin.storysaverforfb.callback;

/**
 * DownloadProgressListener interface for listening to the progress of a download.
 */
public interface DownloadProgressListener {

    /**
     * Called when the progress of the download changes.
     *
     * @param progress the current progress of the download
     */
    void onProgress(int progress);

    /**
     * Called when the download is completed.
     *
     * @param filePath the path to the downloaded file
     */
    void onCompleted(String filePath);

    /**
     * Called when the download ends without completing; no path or cause is passed.
     */
    void onFailed();
}
