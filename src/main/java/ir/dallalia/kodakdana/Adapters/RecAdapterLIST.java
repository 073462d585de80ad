/*
 * Lists downloaded file names, and each row shows the name, a picture taken from the stored file
 * and its size. Each name maps to the path root dir + "/" + name + AppStore.FORMAT_PLAY. For
 * ".mp3" the row shows the file's embedded cover art; for any other format it shows a micro-size
 * video thumbnail. The names live in the static BB, so every instance shows the list of the most
 * recently constructed adapter.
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

public class RecAdapterLIST extends RecyclerView.Adapter<RecAdapterLIST.MyViewHolder> {
    private Context mContext;


    /**
     * Static, so the list is shared by every instance and replaced by each constructor call.
     */
    static   List<String> BB;
    private int lastPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title, txt_size;
        ImageView imageView;


        public MyViewHolder(View view) {
            super(view);
            Title = view.findViewById(R.id.txt_name_file_iiii);
            txt_size = view.findViewById(R.id.txt_size);
            imageView = view.findViewById(R.id.row_coursef_lifgjhst_icon);


        }
    }



    public RecAdapterLIST(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        BB = listProducts;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_play, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.Title.setText(BB.get(position));
        // The media file is read on the calling thread at every bind, to get the picture and the
        // size.
        SetPic(BB.get(position), holder.imageView, holder.txt_size);
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));
        holder.Title.setTypeface(f);
        holder.txt_size.setTypeface(f);
setAnimation(holder.itemView,position);

    }

    @Override
    public int getItemCount() {
        return BB.size();
    }

    private void SETFONT() {
        Calligrapher mCalligrapher = new Calligrapher(mContext);
        // The cast requires mContext to be an Activity; the FONTS font is applied through
        // Calligrapher to that whole activity.
        mCalligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);

    }

    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void SetPic(String tit,ImageView imageView,TextView txt_size ) {
        // The path is in the downloads folder that the list reads and assumes FORMAT_PLAY is the
        // file's extension.
        String PATH = Utils.getRootDirPath(mContext) + "/" + tit + AppStore.FORMAT_PLAY;

        if (AppStore.FORMAT_PLAY.equals(".mp3")) {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            Bitmap songImage = null;
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // Opens the local file through a Uri parsed from the plain path.
            mmr.setDataSource(mContext, Uri.parse(PATH));


            byte[] rawArt;

            rawArt = mmr .getEmbeddedPicture();
            // Released right after the art is read; any failure from release is ignored.
            try { mmr.release(); } catch (Exception e) {}



            // Without embedded art, songImage stays null, so setImageBitmap clears the image.
            if (null != rawArt)
                songImage = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);


            imageView.setImageBitmap(songImage);
        } else {
            try {
                Bitmap bmThumbnail;
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(PATH, MediaStore.Video.Thumbnails.MICRO_KIND);
                imageView.setImageBitmap(bmThumbnail);
            } catch (Exception e) {
            }
        }
       AppStore appStore=new AppStore(mContext);
        File f=new File(PATH);
        // File.length gives 0 when the file does not exist, so a missing file shows a zero size.
        long size=f.length();
        txt_size.setText("\u062d\u062c\u0645 \u0641\u0627\u06cc\u0644 : "+ AppStore.getBytesToMBString(size));
    }


}
