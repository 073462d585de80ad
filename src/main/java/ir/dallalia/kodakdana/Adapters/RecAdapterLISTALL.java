/*
 * Shows a list of file names as rows. Each row holds the name without its last extension, the full
 * name, a picture, a type label and the file's size on disk. onBindViewHolder passes each name to
 * SetPic, which finds the file under Utils.getRootDirPath and reads either embedded mp3 art or a
 * video thumbnail from it. A row slides in only when it is bound at a position past every position
 * bound before; lastPosition keeps track of this.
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
import android.text.TextUtils;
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
import java.util.Arrays;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Adapter over bare file names, each relative to the directory returned by Utils.getRootDirPath.
 */
public class RecAdapterLISTALL extends RecyclerView.Adapter<RecAdapterLISTALL.MyViewHolder> {

    private Context mContext;
    /**
     * The field is static, so every instance of this class shares it. Constructing a new adapter
     * replaces the list that all existing instances read. getItemCount reads its size, so it must
     * be non-null by the time the list is drawn.
     */
    static List<String> fileNames;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    public RecAdapterLISTALL(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        this.fileNames = listProducts;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_play_downs, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Each bind touches the disk on the calling thread. SetPic opens the file to get its art or
     * thumbnail, then reads its length.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The typeface is loaded on every bind from the asset path named by R.string.FONTS_new,
        // then applied to all four text views below.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));

        // This splits on every dot. The title drops only the part after the last dot, so "a.b.mp3"
        // shows as "a.b".
        String[] d=fileNames.get(position).split("\\.");


        holder.Title.setText(d.length > 1 ? TextUtils.join(".", Arrays.copyOf(d, d.length - 1)) : d[0]);
        // The format view shows the whole name with its extension, e.g. "a.b.mp3".
        holder.txt_format.setText(fileNames.get(position));
        // The argument order matters: the picture view, then the size view, then the type view,
        // matching SetPic's parameters.
        SetPic(fileNames.get(position),holder.imageView,holder.txt_size,holder.txt_type);


        holder.Title.setTypeface(f);
        holder.txt_size.setTypeface(f);
        holder.txt_type.setTypeface(f);
        holder.txt_format.setTypeface(f);

        // setAnimation receives the adapter position so it can skip rows that were already shown,
        // for example when scrolling back up.
        setAnimation(holder.itemView, position);


    }



    @Override
    public int getItemCount() {
        return fileNames.size();

    }

    /**
     * Looks up the row's five views once per inflated layout, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title,txt_type,txt_format,txt_size;

        ImageView imageView;
        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.txt_name_file_iiii);
            txt_type = (TextView) view.findViewById(R.id.txt_tpe);
            txt_format = (TextView) view.findViewById(R.id.txt_format);
            txt_size = (TextView) view.findViewById(R.id.txt_size);
            imageView = (ImageView) view.findViewById(R.id.row_coursef_lifgjhst_icon);
        }
    }





    /**
     * Applies the font named by R.string.FONTS to the whole activity through Calligrapher. The
     * cast requires mContext to be an Activity and throws ClassCastException otherwise.
     */
    private void SETFONT()
    {
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);
    }

    /**
     * Example: after positions 0 to 5 are bound, lastPosition is 5. Rebinding 3 does nothing.
     * Binding 6 slides the row in from the left and moves lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Fills the thumbnail and type label from the file and writes its size into sizeView. The type
     * is the part after the last dot; a name without a dot is taken as video.
     */
    private void SetPic(String tit,ImageView imageView,TextView sizeView,TextView typeView){


        // The path is the root directory, a slash and the name, e.g. root + "/a.b.mp3".
        String PATH = Utils.getRootDirPath(mContext)+"/"+tit;



        String[] d=tit.split("\\.");
        // This tests the last dot segment, so "a.b.mp3" gives "mp3".
        if (d[d.length - 1].equals("mp3")){

            // The retriever reads the file through a Uri parsed from the plain path. release sits
            // in its own try, so a failure there cannot stop the picture from being set.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            Bitmap art = null;
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            mmr.setDataSource(mContext, Uri.parse(PATH));
            byte[] rawArt;
            rawArt = mmr.getEmbeddedPicture();
            try { mmr.release(); } catch (Exception e) {}

            // When the file has no embedded picture, art stays null. Setting null then clears any
            // picture a recycled row still shows.
            if (null != rawArt)
                art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            imageView.setImageBitmap(art);
            typeView.setText("صوت");

        }else {
            try
            {
                Bitmap bmThumbnail;
                // ThumbnailUtils returns null when it cannot make a frame, and that null also
                // clears the image. An exception is swallowed and leaves the image as it was.
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(PATH, MediaStore.Video.Thumbnails.MICRO_KIND);

                imageView.setImageBitmap(bmThumbnail);

            }catch (Exception ex){}
            // The label is set outside the try, so it is written even when making the thumbnail
            // throws.
            typeView.setText("تصویر");
        }
        AppStore appStore=new AppStore(mContext);
        File f = new File(PATH);
        // File.length returns 0 for a file that does not exist, so a missing file passes 0 on
        // instead of failing.
        long size=f.length();
        // The size text is a fixed Persian prefix followed by whatever AppStore.getBytesToMBString
        // makes of the byte count.
        sizeView.setText("حجم فایل : "+ AppStore.getBytesToMBString(size));

    }


}
