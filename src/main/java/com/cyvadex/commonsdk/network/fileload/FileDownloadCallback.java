package com.cyvadex.commonsdk.network.fileload;

/**
 * What a download reports, each step on the main thread: onStart once, onProgress as the file
 * grows, then either onDone or onFailure. Override the steps you need.
 */
public class FileDownloadCallback {

    public void onStart() {
    }

    /**
     * @param percent how much of the file has arrived, 0 to 100 (0 while the size is unknown)
     * @param total   the file's size in bytes, or -1 when the server does not say
     */
    public void onProgress(int percent, long total) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
