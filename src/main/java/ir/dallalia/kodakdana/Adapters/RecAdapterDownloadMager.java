/*
 * Binds each queued download entry to a row with a title, an icon, a progress bar, a size text and
 * start, stop and remove buttons. Starting or resuming calls DownloadFile. It queues a resumable
 * request with the shared DownloadManager and records the request's id and link in the static
 * AppStore fields. It also posts an ongoing notification under id 2377 and starts a poller that
 * derives progress from the destination file's length against the entry's declared size. Pausing,
 * failure, completion and removal of the tracked entry cancel that notification and clear
 * AppStore.Downloading, which the pollers check on every tick. Completion also drops the entry
 * from both the list and the comma-separated DOWNLOAD_LIST preference.
 */
package ir.dallalia.kodakdana.Adapters;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import ir.dallalia.kodakdana.Activity.DownloadManagerActivity;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.MyApplication;
import ir.dallalia.kodakdana.Model.MudelDownloadMagerAdpter;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RecAdapterDownloadMager extends RecyclerView.Adapter<RecAdapterDownloadMager.MyViewHolder> {


    /**
     * Root folder for downloaded files, assigned in every MyViewHolder constructor; each
     * destination is dirPath + "/" + name, and the pollers read that file's length.
     */
    String dirPath;
    private Context mContext;
    private List<MudelDownloadMagerAdpter> listProducts;
    /**
     * Copied from MyApplication.downloadManager on every bind, so it stays null until the first
     * onBindViewHolder; every listener and DownloadFile call uses it.
     */
    DownloadManager downloadManager;
    /**
     * Progress bar outside the list that mirrors whichever download a poller is currently
     * measuring.
     */
    private ProgressBar Mprogres;
    DownloadRequest downloadRequest;
    /**
     * Shows the entry count; refreshed on every bind and after every removal.
     */
    TextView textView;

    /**
     * Id that downloadManager.add returned for the most recent request, copied to
     * AppStore.DownloadId.
     */
    int downloadId = 1;

    /**
     * Highest position animated so far; a row slides in only when bound at a larger position.
     */
    private int lastPosition = -1;



    /**
     * The list is kept as given, so RemoveFromList changes the caller's list object too.
     */
    public RecAdapterDownloadMager(Context mContext, List<MudelDownloadMagerAdpter> listProducts, ProgressBar Mprogres, TextView textView) {
        this.mContext = mContext;
        this.listProducts = listProducts;
        this.Mprogres = Mprogres;
        this.textView = textView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_download_mager, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MudelDownloadMagerAdpter magerAdpter = listProducts.get(position);
        downloadManager = MyApplication.downloadManager;
        // The typeface is created again from the asset path in the FONTS_new string on every bind.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));
        holder.Tit.setText(magerAdpter.getSubT());
        // The thread only calls execute on DownLoadImageTask. The network read happens in the
        // task's doInBackground, and the bitmap lands on this holder's icon. Any exception thrown
        // while starting it is ignored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DownLoadImageTask(holder.icon)
                            .execute(magerAdpter.getLinkpic());
                } catch (Exception e) {
                }
            }
        });
        thread.start();
        textView.setText(listProducts.size() + "");
        // Stop stays disabled unless the shared manager has not been released.
        holder.BtnStop.setEnabled(false);
        holder.KB.setTypeface(f);
        holder.Tit.setTypeface(f);
        holder.BtnStop.setTypeface(f);
        holder.BtnStart.setTypeface(f);
        setAnimation(holder.itemView, position);
        if (!downloadManager.isReleased()) {
            holder.BtnStop.setEnabled(true);

            // File name is subtitle plus format, e.g. "Lesson1" and ".mp4" give "Lesson1.mp4"
            // under dirPath; the same name is used for the destination and for polling.
            final String name = magerAdpter.getSubT() + magerAdpter.getFormat();
            final String size = listProducts.get(position).getSize();
            // This link is also the identity of the row's download: it is compared against
            // AppStore.DownloadUrl to decide whether this row is the tracked one.
            final String link = AppStore.BASE_FILE + magerAdpter.getId() + "?api_token=" +
                    new AppStore(mContext).LoadMyShereKES("Key_TOKEN");
            // setOnclick, run from thread2 below, sets another listener on the same button and
            // replaces this one once it runs.
            holder.BtnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The button text decides the action. When it shows the first label, every
                        // download in the manager is paused, not only this row's, and the label
                        // switches to the second one.
                        if (holder.BtnStop.getText().equals("توقف")) {
                            downloadManager.pauseAll();
                            holder.BtnStop.setText("ادامه");
                            NotificationManager notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            notificationManager.cancel(2377);
                            handler.removeCallbacks(runnable);
                            AppStore.Downloading = false;
                        } else {
                            // Otherwise the download is queued again through DownloadFile; the
                            // request is resumable, so it continues from the partial file.
                            DownloadFile(name, link, position, size, holder.customProgress, holder.KB);

                            holder.BtnStop.setText("توقف");
                            AppStore.Downloading = true;
                            showNotification(size, name, 0);
                        }

                    } catch (Exception e) {
                    }
                }
            });

            // handler and runnable are adapter-wide fields, so each bind replaces them.
            // removeCallbacks elsewhere can only stop the poller created last; each poller stops
            // by itself once this row's download is not the one tracked.
            handler = new Handler();
            runnable = new Runnable() {
                public void run() {
                    if (!AppStore.Downloading || !AppStore.DownloadUrl.equals(link)) return;
                    long downloadedBytes = new File(dirPath + "/" + name).length();
                    // Size must be a decimal string in int range, or parseInt throws. Example:
                    // size "50000000" with 12500000 bytes on disk gives 0.25 * 100 = 25.
                    long totalBytes = Integer.parseInt(size);
                    float d = (float) ((double) downloadedBytes / totalBytes) * 100;
                    int downloadProgress = (int) d;
                    // Reposted before the UI update, so polling every 2 s continues while
                    // this row's download is tracked.
                    handler.postDelayed(this, 2000);
                    holder.customProgress.setProgress(downloadProgress);
                    Mprogres.setProgress(downloadProgress);
                    // sizes in whole megabytes
                    float BTM = (float) (new File(dirPath + "/" + name).length() / 1000000L);
                    float BM = (float) (Long.parseLong(size) / 1000000L);
                    BTM = (float) (Math.round(BTM * 1e3) / 1e3) ;
                    BM = (float) (Math.round(BM * 1e3) / 1e3) ;

                    holder.KB.setText(BTM + "m" + " / " + BM + "m");


                }
            };
            // First tick comes 2 s after the bind.
            handler.postDelayed(runnable, 2000);

        }
        // A second thread reads the entry again, rebuilds the same name, link and size, and calls
        // setOnclick. The row's final listeners are attached only once this thread has run.
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                final MudelDownloadMagerAdpter magerAdpter = listProducts.get(position);
                final String link = AppStore.BASE_FILE + magerAdpter.getId() + "?api_token=" +
                        new AppStore(mContext).LoadMyShereKES("Key_TOKEN");
                final String name = magerAdpter.getSubT() + magerAdpter.getFormat();
                final String size = listProducts.get(position).getSize();
                setOnclick(holder.BtnStart, holder.BtnStop, holder.Remove, holder.customProgress, holder.KB, name, link, size, position);
            }
        });
        thread2.start();

    }

    /**
     * Installs the row's start, stop and remove listeners. Unlike the bind-time stop listener,
     * this one acts only on the tracked download and pauses it by AppStore.DownloadId instead of
     * pausing all downloads.
     */
    private void setOnclick(final Button BtnStart, final Button BtnStop, final Button Remove, final ProgressBar customProgress, final TextView kb, final String name, final String link, final String size, final int position) {

        BtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadFile(name, link, position, size, customProgress, kb);
                BtnStop.setEnabled(true);
                BtnStart.setEnabled(false);
                AppStore.Downloading = true;
            }
        });

        BtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clicks on a row whose link is not the tracked one do nothing.
                    if (AppStore.DownloadUrl.equals(link)) {
                        if (BtnStop.getText().equals("توقف")) {
                            downloadManager.pause(AppStore.DownloadId);
                            BtnStop.setText("ادامه");
                            NotificationManager notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(2377);
                            handler.removeCallbacks(runnable);
                            // Start is re-enabled after a pause, so it can queue the download
                            // again.
                            BtnStart.setEnabled(true);
                            AppStore.Downloading = false;
                        } else {
                            // Resume queues a new resumable request, which also replaces
                            // DownloadId, DownloadUrl and the poller.
                            DownloadFile(name, link, position, size, customProgress, kb);
                            BtnStop.setText("توقف");
                            showNotification(size, name, 0);
                            AppStore.Downloading = true;
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built from the entry at this position before removal, so the
                // comparison below refers to the entry being removed.
                final MudelDownloadMagerAdpter magerAdpter1 = listProducts.get(position);
                final String link = AppStore.BASE_FILE + magerAdpter1.getId() + "?api_token=" +
                        new AppStore(mContext).LoadMyShereKES("Key_TOKEN");
                // Removes the entry from the list and from the stored list even when it is not the
                // one downloading.
                RemoveFromList(position);
                if (AppStore.DownloadUrl.equals(link)) {

                    // Only the tracked download is cancelled, by its stored id, and its
                    // notification is cleared.
                    downloadManager.cancel(AppStore.DownloadId);
                    AppStore.Downloading = false;
                    NotificationManager notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(2377);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    /**
     * Removes the same index from the in-memory list and from the stored comma-separated list, so
     * both must list entries in the same order. An empty list does nothing; an index beyond either
     * list throws IndexOutOfBoundsException.
     */
    private void RemoveFromList(int posation) {
        if (listProducts.size() > 0) {
            AppStore appStore = new AppStore(mContext);
            listProducts.remove(posation);
            // Example: a stored "a,b,c" with index 1 becomes ["a","b","c"], then ["a","c"], saved
            // as "a,c".
            String[] Ar = appStore.LoadMyShereKES(AppStore.DOWNLOAD_LIST).split(",");
            List<String> strings = new ArrayList<>();
            for (int i = 0; Ar.length > i; i++) {
                strings.add(Ar[i]);
            }
            strings.remove(posation);

            // Joined with "," as the list is stored; an empty list leaves "".
            String TimeDefualtList = TextUtils.join(",", strings);
            appStore.SAVESHAREPREFRENCE(TimeDefualtList, AppStore.DOWNLOAD_LIST);
            // Every visible row is bound again, so each one repeats its setup, including a new
            // poller when the manager is not released.
            notifyDataSetChanged();
            textView.setText(listProducts.size() + "");
        }


    }

    /**
     * Rebuilt on every showNotification call.
     */
    RemoteViews notificationLayout;
    Handler handler;
    Runnable runnable;


    /**
     * Builds the custom notification view with the name, the percentage, the sizes in whole
     * megabytes and a progress bar out of 100. It posts the view under id 2377 on channel "2377".
     * The notification is ongoing and not auto-cancelled, so only the cancel(2377) calls remove
     * it; each call replaces the previous one with the same id.
     */
    private void showNotification(String size, String name, int downloadProgress) {
        float BTM = (float) (new File(dirPath + "/" + name).length() / 1000000L);
        float BM = (float) (Long.parseLong(size) / 1000000L);
        // As in the pollers, the values are whole megabytes, e.g. 3,400,000 bytes shows as "3.0m".
        BTM = (float) (Math.round(BTM * 1e4) / 1e4) ;
        BM = (float) (Math.round(BM * 1e4) / 1e4) ;

        notificationLayout = new RemoteViews(mContext.getPackageName(), R.layout.download_notification);
        notificationLayout.setImageViewResource(R.id.icon, R.drawable.ic_icon);
        notificationLayout.setTextViewText(R.id.name, name);
        notificationLayout.setTextViewText(R.id.progress_tv, "%" + downloadProgress);
        notificationLayout.setTextViewText(R.id.size, BTM + "m" + " / " + BM + "m");
        notificationLayout.setProgressBar(R.id.progressBarOne, 100, downloadProgress, false);
        Intent i = new Intent(mContext, DownloadManagerActivity.class);
        // Tapping the notification brings DownloadManagerActivity forward, with CLEAR_TOP clearing
        // any activities above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every notification
        // this adapter posts.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification customNotification = new NotificationCompat.Builder(mContext, "2377")
                .setSmallIcon(R.drawable.ic_icon)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(notificationLayout)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)

                .build();

        NotificationManager   notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(2377, customNotification);
    }

    /**
     * Queues a download of link into dirPath/name and makes it the tracked download. Then it
     * starts a 1 s poller that updates the row, the outer bar and the notification.
     */
    private void DownloadFile(String name, String link, int position, String size, ProgressBar progressBar, TextView size_tv) {
        Uri downloadUri = Uri.parse(link);
        // The entry object itself is kept, so completion can find it even after rows above it have
        // been removed.
        final MudelDownloadMagerAdpter queued = listProducts.get(position);
        Uri destinationUri = Uri.parse(dirPath + "/" + name);
        // Resumable, high-priority request with the library's default retry policy; only
        // completion and failure are handled, and per-byte progress is ignored.
        downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext(mContext)
                .setDownloadResumable(true)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        NotificationManager notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(2377);
                        // The callbacks removed are those of the field's current runnable, the
                        // latest poller, which may belong to another request.
                        handler.removeCallbacks(runnable);
                        Mprogres.setProgress(100);
                        // Removes the entry this download was queued for, where it is now (rows
                        // above it may have left), unless it was removed meanwhile.
                        if (listProducts.contains(queued)) RemoveFromList(listProducts.indexOf(queued));
                        Mprogres.setProgress(0);
                        progressBar.setProgress(0);
                        size_tv.setText("");
                        AppStore.Downloading = false;

                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        NotificationManager notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(2377);
                        handler.removeCallbacks(runnable);
                        AppStore.Downloading = false;
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                    }

                });
        // Storing the id and link in AppStore lets stop and remove on any row act on this request.
        downloadId = downloadManager.add(downloadRequest);
        AppStore.DownloadId = downloadId;
        AppStore.DownloadUrl = link;
        // The notification appears at 0% before the first poll.
        showNotification(size, name, 0);

        // The fields are overwritten, so later removeCallbacks calls target this poller.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                // The flag and the tracked link are checked on every tick, so clearing
                // AppStore.Downloading, or tracking another row's download, stops the poller at
                // its next run.
                if (AppStore.Downloading && AppStore.DownloadUrl.equals(link)) {
                    long downloadedBytes = new File(dirPath + "/" + name).length();
                    long totalBytes = Integer.parseInt(size);
                    float d = (float) ((double) downloadedBytes / totalBytes) * 100;
                    int downloadProgress = (int) d;
                    // Reposted before the UI work; each tick also refreshes the notification with
                    // the new percentage.
                    handler.postDelayed(this, 1000);

                    progressBar.setProgress(downloadProgress);
                    Mprogres.setProgress(downloadProgress);
                    showNotification(size, name, downloadProgress);


                    float BTM = (float) (new File(dirPath + "/" + name).length() / 1000000L);
                    float BM = (float) (Long.parseLong(size) / 1000000L);
                    BTM = (float) (Math.round(BTM * 1e3) / 1e3) ;
                    BM = (float) (Math.round(BM * 1e3) / 1e3);
                    size_tv.setText(BTM + "m" + " / " + BM + "m");
                } else {
                    // Nothing is reposted, so the poller ends here.
                    handler.removeCallbacks(this);
                }
            }
        };
        // First poll runs 1 s after queueing.
        handler.postDelayed(runnable, 1000);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView KB;
        TextView Tit;
        Button BtnStart;
        Button BtnStop;
        Button Remove;
        ImageView icon;
        ProgressBar customProgress;

        public MyViewHolder(View view) {
            super(view);
            KB = view.findViewById(R.id.row_download_list_kb);
            customProgress = view.findViewById(R.id.progressBarOne);
            icon = view.findViewById(R.id.row_download_list_img);

            Tit = view.findViewById(R.id.row_downloade_list_title);
            BtnStart = view.findViewById(R.id.row_download_list_img_btn_start);
            BtnStop = view.findViewById(R.id.row_download_list_img_btn_stop);
            Remove = view.findViewById(R.id.row_downloadgfimg_btn_stop);
            // Runs when each holder is created, so dirPath is set before any bind or click can
            // build a path.
            dirPath = Utils.getRootDirPath(mContext);
        }
    }

    /**
     * Loads an image URL on the AsyncTask background thread and shows it on the given ImageView.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        /*
            This is the constructor that takes the ImageView to which
            the fetched Bitmap is to be assigned
        */
        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /*
            Getting the image URL from the URL array and
            Starting the image download and returning the bitmap
            once the image download is complete.
        */
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urlOfImage = urls[0];
            Bitmap logo = null;

            //Catch an exception if the image is not present on
            //the URL address or an internet issue occurs.
            try {
                // Download Image from URL
                InputStream input = new URL(urlOfImage).openStream();
                // Decode Bitmap
                logo = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when opening or decoding fails.
            return logo;
        }


        /**
         * The bitmap goes in as the view's background, not its image source; a null result still
         * gets wrapped in a BitmapDrawable.
         */
        protected void onPostExecute(Bitmap result) {


            // Creating a bitmap drawable
            BitmapDrawable b = new BitmapDrawable(mContext.getResources(), result);
            // Assigning the bitmapdrawable to the ImageView
            this.imageView.setBackgroundDrawable(b);


        }
    }

    /**
     * Rows at positions already passed, e.g. when scrolling back up, are not animated again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
