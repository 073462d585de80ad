/*
 * At process start, keeps the application context in a static field, starts Crashlytics, creates a
 * shared ThinDownloadManager and initializes PRDownloader. It also registers a receiver for the
 * lifetime of the process, which opens DownloadManagerActivity whenever the custom open action is
 * broadcast.
 */
package ir.dallalia.kodakdana.Ap;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.thin.downloadmanager.ThinDownloadManager;

import io.fabric.sdk.android.Fabric;

import ir.dallalia.kodakdana.Activity.DownloadManagerActivity;

public class MyApplication extends Application   {

    private static Context context;

    public static ThinDownloadManager downloadManager;

    @Override
    public void onCreate() {
        // This is set before super.onCreate, so getContext returns null only until this
        // Application has been created.
        context = getApplicationContext();

        super.onCreate();

        Fabric.with(this, new Crashlytics());
        downloadManager = new ThinDownloadManager();
        // With its database enabled, PRDownloader keeps download state between runs.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
         PRDownloader.initialize(this, config);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ir.tvonline.news.open");
        // Noisy-audio broadcasts are received, but no case handles them, so they have no effect.
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "ir.tvonline.news.open":
                        Intent openDownloads = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                        // started from the application context, so a new task is required
                        openDownloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(openDownloads);
                        break;
                }
                return;
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    BroadcastReceiver broadcastReceiver;

    /**
     * Returns the context saved in onCreate; code that runs earlier gets null.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Instance accessor for the same static manager that is created in onCreate.
     */
    public ThinDownloadManager getDownloadmanager() {
        return downloadManager;
    }
}
