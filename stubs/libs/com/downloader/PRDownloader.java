// Stand-in for PRDownloader (com.mindorks.android:prdownloader): entry point; keeps the downloads by id and hands HTTP to OkHttp.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class PRDownloader {
    static OkHttpClient client = new OkHttpClient();
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    static final AtomicInteger lastId = new AtomicInteger();
    static PRDownloaderConfig config;

    /**
     * The context is ignored here, while the library's initialize keeps it to set up its
     * components and, when the database is enabled, its download database.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }
}
