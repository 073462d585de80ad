// Stand-in for PRDownloader (com.mindorks.android:prdownloader): listener interface.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
