/*
 * Shows comments in row_comments rows from strings with at least six "##"-separated fields: the
 * body at index 0, the name at 2, the age at 3, an audio id at 4 and a picture id at 5, where "="
 * means none. onBindViewHolder fills the texts and loads the profile picture with Picasso from a
 * URL built with AppStore constants and a stored token. It also makes the play area start the
 * comment's audio through PlayAudioManager. The lastPosition field lets a row slide in only the
 * first time it passes the furthest position shown. SETFONT and DownLoadImageTask are private
 * helpers for whole-activity fonts and background-image downloads.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.PlayAudioManager;
import ir.dallalia.kodakdana.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class RecAdapterComment extends RecyclerView.Adapter<RecAdapterComment.MyViewHolder> {


    private List<String> listProducts;
    private Activity activity;

    private Context mContext;

    private int lastPosition = -1;


    public RecAdapterComment(Activity activity, Context mContext, List<String> productList) {
        this.mContext = mContext;
        this.listProducts = productList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comments, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));

        // Ar is final so the click listener can read Ar[4]. An entry with fewer than six parts
        // throws during this bind, and index 1 is never read.
        final String[] Ar = listProducts.get(position).split("##");
         // The age follows the Persian word for years in the string.
         holder.Age.setText(" سال " + Ar[3]);
         holder.Body.setText(Ar[0]);
         holder.Name.setText(Ar[2]);
          final String pictureId = Ar[5];
        // "=" means no picture. The icon then shows the profile placeholder and any load still
        // running for this row is cancelled.
        if(!pictureId.equals("=")){
        // The URL is a plain concatenation of BASE_PROFILE, the picture id, AppStore.api_token and
        // the value LoadMyShereKES returns for "Key_TOKEN", so any separators must come from those
        // constants.
        final String  Link=AppStore.BASE_PROFILE+pictureId+AppStore.api_token+new AppStore(mContext).LoadMyShereKES("Key_TOKEN");
        // With no memory or HTTP caching, the picture is fetched on every bind; the profile
        // drawable shows while it loads.
        Picasso.with(mContext).load(Link).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)  .placeholder(R.drawable.profile).into(holder.icon);
        } else {
            // A recycled holder may still have a request in flight from its previous row.
            // Cancelling it keeps that picture from landing over the placeholder.
            Picasso.with(mContext).cancelRequest(holder.icon);
            holder.icon.setImageResource(R.drawable.profile);
        }
        // A new listener replaces the old one on each bind, so a tap always uses this row's audio
        // id.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Tapping hands the play icon, the Title view and the audio URL to
                    // PlayAudioManager. The URL is BASE_Aiduio, then the audio id, then the token
                    // as an api_token query. Any exception it throws is caught and printed so the
                    // tap does not crash the list.
                    PlayAudioManager.playAudio(holder.play, holder.Title, mContext, AppStore.BASE_Aiduio+Ar[4]+"?api_token="+ new AppStore(mContext).LoadMyShereKES("Key_TOKEN"));
                } catch (Exception E){
                   E.printStackTrace();
                }
            }
        });

        holder.Name.setTypeface(f);
        holder.Body.setTypeface(f);
        holder.Title.setTypeface(f);
        holder.Age.setTypeface(f);


        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Name;
        TextView Body;
        TextView Age;
        TextView Title;
        CircleImageView icon;

        ImageView play;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            Name = (TextView) view.findViewById(R.id.row_coment_name);
            Body = (TextView) view.findViewById(R.id.row_coment_body);
            Age = (TextView) view.findViewById(R.id.row_coment_age);
            // Title is the view handed to PlayAudioManager along with the play icon.
            Title = (TextView) view.findViewById(R.id.row_course_list_aprice);
            icon = (CircleImageView) view.findViewById(R.id.row_coment_pic);
            play = (ImageView) view.findViewById(R.id.img_coment_play);
            linearLayout =(LinearLayout) view.findViewById(R.id.row_coment_play);
        }
    }


    /**
     * Requires mContext to be an Activity; otherwise the cast throws ClassCastException.
     */
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);
    }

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
            // Only urls[0] is read; executing with no URL throws here, outside the try.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // Failures opening or decoding the stream are caught and printed, and the task
                // then returns null.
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


            // A null bitmap still yields a BitmapDrawable, one that draws nothing.
            BitmapDrawable background = new BitmapDrawable(mContext.getResources(), result);
            imageView.setBackgroundDrawable(background);
        }
    }

}
