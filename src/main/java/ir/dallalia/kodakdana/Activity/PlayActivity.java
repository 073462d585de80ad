/*
 * Plays one media item full screen in a VideoView, choosing its source from intent extras before
 * playback starts. onCreate sets PATH from up to three extras in turn, and each later non-empty
 * extra overrides the earlier ones, so a downloaded name beats an online URL, which beats a stored
 * name. With no extras the default URL stays. For mp3 sources it reads any embedded cover picture
 * and sets it as the view's background. INIT must run only after PATH is final, because it hands
 * PATH to the view.
 */
package ir.dallalia.kodakdana.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

public class PlayActivity extends AppCompatActivity {

    private VideoView videoView;
    private MediaController mediaController;

    /**
     * Default source, kept only when no extra sets a path.
     */
    private String PATH =  "http://media.example/images/Videos/testmp6.mp4";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        //full screen
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = (VideoView) this.findViewById(R.id.videoView);

        Bundle bd = getIntent().getExtras();
        if ( bd != null) {

            // Read here but applied only by the second check below, and only when non-empty.
            String onlineUrl = bd.getString("EXTRACT_MOVE_ACT_PLAY_ONLINE");

            if (!TextUtils.isEmpty(bd.getString("EXTRACT_MOVE_ACT_PLAY"))) {

                // The stored name gets AppStore.FORMAT_PLAY appended as its extension; for
                // example, name "x" with ".mp3" gives ".../.AMIN/x.mp3".
                this.PATH = getExternalFilesDir(null) + "/.AMIN/" + bd.getString("EXTRACT_MOVE_ACT_PLAY") + AppStore.FORMAT_PLAY;

                if (AppStore.FORMAT_PLAY.equals(".mp3")) {

                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    Bitmap bmp = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();

                    mmr.setDataSource(this, Uri.parse(this.PATH));

                    byte[] rawArt;

                    rawArt = mmr.getEmbeddedPicture();

                    // bmp stays null when the file has no embedded picture.
                    if (null != rawArt)
                        bmp = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
                    BitmapDrawable cover = new BitmapDrawable(getResources(), bmp);
                    videoView.setBackground(cover);

                }
                Log.e("PA",this.PATH);

            }

            if ( !TextUtils.isEmpty(bd.getString("EXTRACT_MOVE_ACT_PLAY_ONLINE"))) {

                this.PATH = onlineUrl;

            }

            if ( !TextUtils.isEmpty(bd.getString("EXTRACT_MOVE_ACT_PLAY_DOW"))) {

                // A non-empty HOB extra picks the Hobby folder instead of .AMIN, and no extension
                // is appended here, so the name must carry its own.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("HOB")))
                    this.PATH = getExternalFilesDir(null) + "/Hobby/" + bd.getString("EXTRACT_MOVE_ACT_PLAY_DOW");
                else
                    this.PATH =  getExternalFilesDir(null) + "/.AMIN/" + bd.getString("EXTRACT_MOVE_ACT_PLAY_DOW");

                // The text after the last dot is taken as the type; for example "a.song.mp3" gives
                // "mp3".
                String nameParts[] = bd.getString("EXTRACT_MOVE_ACT_PLAY_DOW").split("\\.(?=[^.]*$)");

                // A name without a dot splits into one part, so the length check avoids an index
                // error.
                if (nameParts.length > 1 && nameParts[1].equals("mp3")) {

                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    Bitmap bmp = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();

                    mmr.setDataSource(this, Uri.parse(this.PATH));

                    byte[] rawArt;

                    rawArt = mmr.getEmbeddedPicture();

                    if (null != rawArt)
                        bmp = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
                    BitmapDrawable cover = new BitmapDrawable(getResources(), bmp);
                    videoView.setBackground(cover);

                }

                Log.e("PA",this.PATH);

            }




        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.INIT();
    }

    /**
     * Attaches a new controller to the view and plays whatever PATH holds at this point.
     */
    private void INIT(){

        this.mediaController = new MediaController(this);

        this.videoView.setVideoURI(Uri.parse(this.PATH));

        this.videoView.setMediaController(this.mediaController);

        // Anchoring to the view places the playback controls over it.
        this.mediaController.setAnchorView(this.videoView);

        this.videoView.start();


    }


}
