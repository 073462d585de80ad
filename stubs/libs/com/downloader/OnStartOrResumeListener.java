// Stand-in for PRDownloader (com.mindorks.android:prdownloader): listener interface.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
