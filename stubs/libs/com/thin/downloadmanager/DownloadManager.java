// Stand-in for Thin Download Manager (com.thin.downloadmanager): the manager interface the app holds.
package com.thin.downloadmanager;

public interface DownloadManager {
    int add(DownloadRequest request);

    void pause(int downloadId);

    void pauseAll();

    void cancel(int downloadId);

    void release();

    boolean isReleased();
}
