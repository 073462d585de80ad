/*
 * Shows BestPakage items as rows with a title, coin and score split out of the title string, a
 * price, an id, the image link and a description. Each bind starts a DownLoadLaouytTask1 with the
 * row's icon layout and image link, and scales the row up from its centre over a random time.
 * DownLoadImageTask fetches a URL's bitmap on a background thread and sets it as an ImageView's
 * background on the UI thread.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.dallalia.kodakdana.Ap.DownLoadLaouytTask1;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

/**
 * Adapter over BestPakage items, using the layout row_main.
 */
public class RecAdapterMain extends RecyclerView.Adapter<RecAdapterMain.MyViewHolder> {

    private Context mContext;
    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so it must be non-null.
     */
    private List<BestPakage> listProducts;
    private int lastPosition = -1;
    public RecAdapterMain(Context mContext, List<BestPakage> listProducts) {
        this.mContext = mContext;
        this.listProducts = listProducts;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Fills every text view on each bind, including clearing score and coin when the title does
     * not split into three parts, so a recycled row shows nothing stale there.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BestPakage bestPakage = listProducts.get(position);
        // Loads the R.string.FONTS_new typeface from assets on each bind.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));
        // A title such as "Pack/##/120/##/4.5" splits into title "Pack", coin "120" and score
        // "4.5". Any other number of parts shows the raw title and empties score and coin.
        String[] Ar=bestPakage.getTitle().split("/##/");
        if (Ar.length==3) {
            holder.score.setText(Ar[2]);
            holder.Title.setText(Ar[0]);
            holder.coin.setText(Ar[1]);
        }else {
           holder.Title.setText(bestPakage.getTitle());
           holder.score.setText("");
           holder.coin.setText("");
        }
        // The same price goes into two views. For example, "5000" appears in Price followed by a
        // fixed Persian suffix, and as plain "5000" in Price2.
        holder.Price.setText(bestPakage.getPrice()+" تومان ");
        holder.Price2.setText(bestPakage.getPrice());
        // Appending "" turns the id into text; setText is never given a number directly.
        holder.id.setText(bestPakage.getId()+"");
        // The image link itself is shown as text in the ln view.
        holder.ln.setText(bestPakage.getImg());
        // A new task starts on every bind, including a rebind of a recycled row, and it is given
        // that row's icon layout and this item's link.
        new DownLoadLaouytTask1(holder.icon,mContext).execute(bestPakage.getImg());

        holder.txtDec.setText(bestPakage.getDes());
        //*****Set Font Allllll************************************************************
        holder.Title.setTypeface(f);
        // Only these six views get the typeface; score and coin keep the font from the layout.
        holder.Price.setTypeface(f);
        holder.Price2.setTypeface(f);
        holder.id.setTypeface(f);
        holder.ln.setTypeface(f);
        holder.txtDec.setTypeface(f);
        // Runs on every bind with no position check, so rows scale in again when scrolled back
        // into view.
        setAnimation(holder.itemView, position);



    }



    @Override
    public int getItemCount() {
        return listProducts.size();

    }

    /**
     * icon is a RelativeLayout, not an ImageView, and is the view handed to DownLoadLaouytTask1.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title,Price,Price2,id,ln,txtDec,score,coin;



        RelativeLayout icon;
        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.takhfif_rc_);
            Price = (TextView) view.findViewById(R.id.price_rc_best);
            Price2 = (TextView) view.findViewById(R.id.price_rc_best2);
            icon = (RelativeLayout) view.findViewById(R.id.img_rc_best);
            id = (TextView) view.findViewById(R.id.takhfif_rc_best);
            ln = (TextView) view.findViewById(R.id.takhfif_rc_link);
            txtDec = (TextView) view.findViewById(R.id.row_txt_course_list_dec);
            score = (TextView) view.findViewById(R.id.scsdcsdcsdcvd);
            coin = (TextView) view.findViewById(R.id.scsdcsfvddcsdcvd);
        }
    }

    /**
     * Scales the row from zero to full size about its centre. nextInt(501) gives a duration of 0
     * to 500 ms inclusive, so some rows appear at once. lastPosition is stored but never tested
     * here.
     */
    private void setAnimation(View viewToAnimate, int position) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(new Random().nextInt(501));
        viewToAnimate.startAnimation(anim);
        lastPosition = position;
    }


    /**
     * Downloads the bitmap at a URL and puts it on the ImageView given at construction.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String...urls){
            // Only the first URL passed to execute is used.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap. If the input stream is null, or
                        cannot be used to decode a bitmap, the function returns null.
                 */
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ // Catch the download exception
                // Any failure, such as a malformed URL or a network error, is printed, and the
                // null logo is returned.
                e.printStackTrace();
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            // The bitmap is set as the view's background, so it is drawn to fill the view's
            // bounds.
            BitmapDrawable background = new BitmapDrawable(mContext.getResources(), result);
            imageView.setBackground(background);
        }
    }
}
