/*
 * Shows entries of the form "name##size##type" as rows with a title, a size text and an icon
 * picked from drawables by the type part. Nothing is read from disk while binding: the size is
 * shown exactly as given. Rows slide in from the left when their position passes the highest one
 * animated so far. SetPic is a separate helper that reads art or a video thumbnail and the file
 * size for a name under Utils.getRootDirPath.
 */
package ir.dallalia.kodakdana.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;

import java.io.File;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Adapter over "##"-joined info strings instead of file names.
 */
public class RecAdapterLISTHoby extends RecyclerView.Adapter<RecAdapterLISTHoby.MyViewHolder> {

    private Context mContext;
    /**
     * Static, so a newly built adapter replaces the list seen by every instance. It must be
     * non-null for getItemCount.
     */
    static List<String> itemInfos;
    private int lastPosition = -1;
    public RecAdapterLISTHoby(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        this.itemInfos = listProducts;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates row_list_play, which this holder reads for only three views: title, size and
        // icon.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_play, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each entry has the form "name##size##type", for example "Song##3 MB##audio". Fewer than
        // three parts makes Ar[1] or Ar[2] throw. The size part is shown exactly as given, not
        // computed.
        String[] Ar=itemInfos.get(position).split("##");
        holder.Title.setText(Ar[0]);
        holder.txt_size.setText(Ar[1]);



        // This is an exact, case-sensitive match. "apk" gets the game icon, "audio" the voice
        // icon, and anything else, including "mp3", the video icon. Every branch sets an image, so
        // a recycled row always gets a fresh icon.
        if (Ar[2].equals("apk")) {

            holder.imageView.setImageResource(R.drawable.ii_game);

        }else if (Ar[2].equals("audio")){
            holder.imageView.setImageResource(R.drawable.ii_voice);
        }else {
            holder.imageView.setImageResource(R.drawable.ii_video);
        }
        // The typeface comes from the R.string.FONTS_new asset path on every bind and is applied
        // to the title and size views only.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));

        holder.Title.setTypeface(f);
        holder.txt_size.setTypeface(f);

        // Passing the position lets rows that were already animated skip the slide-in when shown
        // again.
        setAnimation(holder.itemView, position);
    }



    @Override
    public int getItemCount() {
        return itemInfos.size();

    }

    /**
     * Looks up the title, size and icon views once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title,txt_size;

        ImageView imageView;
        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.txt_name_file_iiii);
            txt_size = (TextView) view.findViewById(R.id.txt_size);
            imageView = (ImageView) view.findViewById(R.id.row_coursef_lifgjhst_icon);
        }
    }





    /**
     * Applies the R.string.FONTS font to the whole activity through Calligrapher. The cast throws
     * unless mContext is an Activity.
     */
    private void SETFONT()
    {
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);
    }

    /**
     * Example: with positions 0 to 3 bound, lastPosition is 3. Binding 1 again plays nothing, and
     * binding 4 slides in and stores 4.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * The file path is the root directory, a slash, the name and AppStore.FORMAT_PLAY. For
     * example, name "a" with FORMAT_PLAY ".mp3" gives root + "/a.mp3". The size goes into
     * textView.
     */
    private void SetPic(String tit,ImageView imageView,TextView textView){


        String PATH = Utils.getRootDirPath(mContext)+"/"+tit+AppStore.FORMAT_PLAY;
        // Writes the full path to the log at error level under the tag "ADAPTER".
        Log.e("ADAPTER",PATH);


        // The branch depends on AppStore.FORMAT_PLAY, not on the name. For any one value of
        // FORMAT_PLAY, every name takes the same branch.
        if (AppStore.FORMAT_PLAY.equals(".mp3")){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap art = null;
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            mmr.setDataSource(mContext, Uri.parse(PATH));
        byte[] rawArt;
            rawArt = mmr.getEmbeddedPicture();

        // With no embedded picture, art stays null, and setting it clears the view.
        if (null != rawArt)
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
        imageView.setImageBitmap(art);
    }
        else {
            try
            {
                Bitmap bmThumbnail;
                // Returns null when no frame can be made, which clears the view. Exceptions are
                // dropped and leave the view unchanged.
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(PATH, MediaStore.Video.Thumbnails.MICRO_KIND);

                imageView.setImageBitmap(bmThumbnail);
            }catch (Exception e1){}
        }
        AppStore appStore=new AppStore(mContext);
        File f = new File(PATH);
        // File.length gives 0 for a missing file, so the size text is built from 0 instead of
        // failing.
        long size=f.length();
        textView.setText("حجم فایل : "+ AppStore.getBytesToMBString(size));

    }


}
