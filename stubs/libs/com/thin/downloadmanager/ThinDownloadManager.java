// Stand-in for Thin Download Manager (com.thin.downloadmanager): runs requests on a small thread pool (higher
// priority first), downloads through OkHttp to the destination file, reports on the main looper.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ThinDownloadManager implements DownloadManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    private volatile boolean released;

    private class Task implements Runnable, Comparable<Task> {
        final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            download(request);
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(request.downloadId, other.request.downloadId);
        }
    }

    @Override
    public int add(DownloadRequest request) {
        request.downloadId = lastId.incrementAndGet();
        requests.put(request.downloadId, request);
        executor.execute(new Task(request));
        return request.downloadId;
    }

    @Override
    public void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) stop(request, false);
    }

    @Override
    public void pauseAll() {
        for (DownloadRequest request : requests.values()) stop(request, false);
    }

    @Override
    public void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) stop(request, true);
    }

    @Override
    public void release() {
        released = true;
        pauseAll();
        executor.shutdown();
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    private void stop(DownloadRequest request, boolean cancel) {
        if (cancel) request.cancelled = true;
        else request.paused = true;
        Call call = request.call;
        if (call != null) call.cancel();
    }

    /** Tries once plus the policy's retries; a paused or cancelled request ends without a callback. */
    private void download(final DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        int code = 0;
        String message = null;
        for (int attempt = 0; attempt <= request.retryPolicy.maxRetries && !request.paused && !request.cancelled; attempt++) {
            try {
                if (attempt > 0) Thread.sleep(request.retryPolicy.backoffMillis);
                code = fetch(request, file);
                message = "HTTP " + code;
                if (code == 0) break;
            } catch (IOException | InterruptedException e) {
                code = -1;
                message = e.getMessage();
            }
        }
        requests.remove(request.downloadId);
        if (request.cancelled) file.delete();
        // The library reports a cancelled request through onDownloadFailed with its
        // ERROR_DOWNLOAD_CANCELLED code, but here a cancel ends silently, like a pause.
        if (request.cancelled || request.paused) return;
        // The code handed on is the raw HTTP status, or -1 after an exception, not one of the
        // library's ERROR_ constants such as ERROR_UNHANDLED_HTTP_CODE.
        final int errorCode = code;
        final String errorMessage = message;
        main.post(() -> {
            if (errorCode == 0) request.statusListener.onDownloadComplete(request);
            else request.statusListener.onDownloadFailed(request, errorCode, errorMessage);
        });
    }

    /** Returns 0 when the file is complete, else the HTTP status. A resumable request continues the partial file. */
    private int fetch(final DownloadRequest request, File file) throws IOException {
        long done = request.resumable ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(request.uri.toString());
        if (done > 0) builder.header("Range", "bytes=" + done + "-");
        Call call = client.newCall(builder.build());
        request.call = call;
        if (request.paused || request.cancelled) call.cancel();
        try (Response response = call.execute()) {
            if (response.code() == 416 && done > 0) return 0;
            if (!response.isSuccessful()) return response.code();
            if (response.code() != 206) done = 0;
            long length = response.body().contentLength();
            final long total = length < 0 ? -1 : done + length;
            file.getParentFile().mkdirs();
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main.post(() -> request.statusListener.onProgress(request, total, downloaded, percent));
                    }
                }
            }
            return 0;
        }
    }
}
