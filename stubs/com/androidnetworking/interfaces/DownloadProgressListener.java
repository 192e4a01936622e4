/* Stands in for the Fast Android Networking library (com.androidnetworking), which is not served:
   download progress, called on the download thread (totalBytes is -1 when the server does not say). */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
