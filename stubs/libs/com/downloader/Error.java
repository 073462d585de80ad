// Stand-in for PRDownloader (com.mindorks.android:prdownloader): the failure handed to OnDownloadListener.onError (the app reads nothing from it).
package com.downloader;

public class Error {
}
