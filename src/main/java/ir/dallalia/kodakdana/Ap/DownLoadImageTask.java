package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the given URL into the ImageView.
 */
public class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    public DownLoadImageTask(ImageView imageView, Context context) {
        this.imageView = imageView;
    }

    protected Bitmap doInBackground(String... urls) {
        return load(urls[0]);
    }

    /** The image at the URL, null when it can't be had. */
    static Bitmap load(String url) {
        Bitmap bitmap = null;
        try {
            InputStream is = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }
}
