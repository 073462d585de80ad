package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.URL;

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
        Bitmap bitmap = null;
        try {
            InputStream is = new URL(urls[0]).openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            layout.setBackground(new BitmapDrawable(context.getResources(), result));
        }
    }
}
