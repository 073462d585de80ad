// Stand-in for PRDownloader (com.mindorks.android:prdownloader): state of a download id (UNKNOWN once it has finished, failed or been cancelled).
package com.downloader;

public enum Status {
    RUNNING, PAUSED, UNKNOWN
}
