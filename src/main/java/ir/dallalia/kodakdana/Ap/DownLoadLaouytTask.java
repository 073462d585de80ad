/*
 * Fetches a bitmap off the main thread through DownLoadImageTask.load and, back on the main
 * thread, sets it as the RelativeLayout's background. A null result, when the load failed, leaves
 * the background as it was.
 */
package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

/**
 * Loads the image at the given URL as the layout's background.
 */
public class DownLoadLaouytTask extends AsyncTask<String, Void, Bitmap> {
    private RelativeLayout layout;
    private Context context;

    public DownLoadLaouytTask(RelativeLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; calling execute with no URL throws
        // ArrayIndexOutOfBoundsException here.
        return DownLoadImageTask.load(urls[0]);
    }

    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            layout.setBackground(new BitmapDrawable(context.getResources(), result));
        }
    }
}
