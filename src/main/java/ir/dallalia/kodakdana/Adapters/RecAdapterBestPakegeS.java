/*
 * Fills a RecyclerView with BestPakage items using the row_list_cors layout, in the same way as
 * RecAdapterBestPakege. Here, though, the title carries only a coin, and the icon is fetched
 * without caching. onCreateViewHolder inflates each row and MyViewHolder keeps its views.
 * onBindViewHolder writes the texts, truncates the title, loads the icon, sets the font and
 * animates rows beyond lastPosition. Two private helpers are also defined: SETFONT applies a font
 * to a whole activity through Calligrapher, and DownLoadImageTask fetches a bitmap on a background
 * thread and sets it as an ImageView's background.
 */
package ir.dallalia.kodakdana.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class RecAdapterBestPakegeS extends RecyclerView.Adapter<RecAdapterBestPakegeS.MyViewHolder> {
    private Context mContext;
    private List<BestPakage> listProducts;
    /**
     * Furthest position animated so far; it starts at -1 so the first row animates.
     */
    private int lastPosition = -1;

    public RecAdapterBestPakegeS(Context mContext, List<BestPakage> productList) {
        this.mContext = mContext;
        this.listProducts = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_cors, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final BestPakage product = listProducts.get(position);
        // A new typeface is created from the FONTS_new asset path each time a row is bound.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));



        holder.Price.setText(product.getPrice() + " تومان ");
        // A null or empty time empties the time view.
        if (!TextUtils.isEmpty(product.getTime())){
        holder.time.setText(product.getTime());
        } else {
            holder.time.setText("");
        }

        holder.id.setText(product.getId() + "");
        holder.icon_link.setText(product.getImg());

        holder.txtDec.setText(product.getDes());
        holder.PRICE.setText(product.getPrice());
        // Here the title packs two fields split by "/##/": title and coin. "Math/##/20" gives
        // "Math" and coin "20". Three parts, as in RecAdapterBestPakege, fall back to the full
        // title and an empty coin.
        String Ar[] = product.getTitle().split("/##/");
        String TIt;
        if(Ar.length==2) {
            TIt = Ar[0];
            holder.coin.setText(Ar[1]);
        } else {
            TIt = product.getTitle();
            holder.coin.setText("");
        }



        // A title over 16 characters is cut to its first 16 and "..." is added; a title of exactly
        // 16 characters shows as is.
        if (TIt.length() > 16) {
            String upToNCharacters = TIt.substring(0, Math.min(TIt.length(), 16));
            upToNCharacters += "...";
            holder.Title.setText(upToNCharacters);
        }else {
            holder.Title.setText(TIt);
        }

        // Both no-cache policies make Picasso skip its memory cache and the HTTP cache, so every
        // bind fetches the image again. The profile_w drawable shows while the request runs.
        Picasso.with(mContext).load(product.getImg()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.profile_w).into(holder.icon);


        // The coin view keeps the layout's own font.
        holder.Title.setTypeface(f);
        holder.Price.setTypeface(f);
        holder.time.setTypeface(f);
        holder.id.setTypeface(f);
        holder.icon_link.setTypeface(f);
        holder.txtDec.setTypeface(f);
        holder.PRICE.setTypeface(f);

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title, Price, time, file;
        CircleImageView icon, like;
        public TextView id, icon_link, PRICE, txtDec,coin;


        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.row_course_list_title);
            Price = (TextView) view.findViewById(R.id.row_course_list_price);
            PRICE = (TextView) view.findViewById(R.id.sdcgdfgdytfytr);

            icon = (CircleImageView) view.findViewById(R.id.row_course_list_icon);
            time = (TextView) view.findViewById(R.id.row_course_list_time);

            id = (TextView) view.findViewById(R.id.id_row_search);
            icon_link = (TextView) view.findViewById(R.id.pic_row_search);
            txtDec = (TextView) view.findViewById(R.id.row_txt_course_list);
            coin = (TextView) view.findViewById(R.id.pic_row_coin);

        }
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity; otherwise the
     * cast throws ClassCastException. The font path comes from the FONTS string, and the true flag
     * is passed on to Calligrapher.
     */
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);
    }

    /**
     * Animates only positions past lastPosition, so scrolling back over rows already shown does
     * not replay the slide.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; calling execute with none throws here, outside the try.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // Any failure opening or reading the URL is caught and printed, leaving logo null.
                // decodeStream also returns null for data it cannot decode.
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                logo = BitmapFactory.decodeStream(is);
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        @Override
        protected void onPostExecute(Bitmap result) {


            // A null result still builds a BitmapDrawable with no bitmap, so the background
            // becomes an empty drawable instead of throwing.
            BitmapDrawable background = new BitmapDrawable(mContext.getResources(), result);
            imageView.setBackgroundDrawable(background);
        }
    }


}
