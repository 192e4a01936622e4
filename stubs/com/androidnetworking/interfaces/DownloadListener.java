/* Stands in for the Fast Android Networking library (com.androidnetworking), which is not served:
   the end of a download, called on the main thread. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
