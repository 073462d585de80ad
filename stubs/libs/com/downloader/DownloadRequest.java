// Stand-in for PRDownloader (com.mindorks.android:prdownloader): one download of url to dirPath/fileName on a
// background thread through OkHttp; callbacks on the main looper. start() begins afresh, pause keeps the partial
// file, resume asks for the rest with a Range header, cancel deletes it.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int id;
    private volatile boolean cancelled;
    private boolean finished;
    private volatile Call call;
    volatile Status status = Status.UNKNOWN;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        id = PRDownloader.lastId.incrementAndGet();
        PRDownloader.requests.put(id, this);
        file.delete();
        resume();
        return id;
    }

    void resume() {
        if (status == Status.RUNNING) return;
        status = Status.RUNNING;
        // Each start or resume runs on a new plain thread, whereas the library queues downloads on
        // its own executor.
        new Thread(this::download).start();
    }

    void pause() {
        if (status != Status.RUNNING) return;
        status = Status.PAUSED;
        Call c = call;
        if (c != null) c.cancel();
    }

    void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
        if (status == Status.PAUSED) finish(null, null);
        status = Status.UNKNOWN;
    }

    private void download() {
        IOException error = null;
        long done = file.length();
        Request.Builder builder = new Request.Builder().url(url);
        if (done > 0) builder.header("Range", "bytes=" + done + "-");
        Call c = PRDownloader.client.newCall(builder.build());
        call = c;
        if (status != Status.RUNNING || cancelled) c.cancel();
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            if (response.code() != 206) done = 0;
            long length = response.body().contentLength();
            final long total = length < 0 ? -1 : done + length;
            main.post(() -> { if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume(); });
            new File(dirPath).mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!c.isCanceled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final Progress progress = new Progress(done, total);
                    main.post(() -> { if (onProgressListener != null) onProgressListener.onProgress(progress); });
                }
            }
        } catch (IOException e) {
            error = e;
        }
        finish(c, error);
    }

    /** A call cancelled without cancel() was paused: the partial file stays for resume(). */
    private synchronized void finish(Call c, IOException error) {
        if (finished) return;
        if (!cancelled && c != null && c.isCanceled()) {
            main.post(() -> { if (onPauseListener != null) onPauseListener.onPause(); });
            return;
        }
        finished = true;
        status = Status.UNKNOWN;
        PRDownloader.requests.remove(id);
        if (cancelled) {
            file.delete();
            main.post(() -> { if (onCancelListener != null) onCancelListener.onCancel(); });
        } else if (error != null) {
            // The IOException is not passed on. The library's Error instead records whether the
            // failure was a server error or a connection error.
            main.post(() -> onDownloadListener.onError(new Error()));
        } else {
            main.post(() -> onDownloadListener.onDownloadComplete());
        }
    }
}
