/*
 * Plays locally stored MP3 files on one reused MediaPlayer, with play and pause, next and
 * previous, a seek bar with elapsed and remaining timers, an auto-advance switch and a tappable
 * track list. onCreate builds listMP3 from the AppStore names, wires every control and starts two
 * repeating fade animations. Both Played overloads turn a title into a file under the app's
 * external files folder, set its embedded cover art as the background, prepare synchronously and
 * post moveSeekBarThread. That runnable refreshes the timers every 100 ms and, once the player
 * stops, calls Played(String) with the next entry. So CurrentPostion, isPlaying and mp are shared
 * by every control and by the timer.
 */
package ir.dallalia.kodakdana.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Adapters.RecAdapterMusic;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity keeps its own isPlaying flag beside mp.isPlaying(). Every path that switches tracks
 * clears the flag, or toggles it off through Played(), before calling Played(String), so that call
 * takes its start branch instead of its pause branch.
 */
public class MusicPlayerActivity extends AppCompatActivity {
    /**
     * The one player instance. It is null before the first load and after a failed load, and
     * Played(String) releases it and replaces it each time it starts a track.
     */
    MediaPlayer mp;
    RecAdapterMusic recAdapterMusic;
    List<String> list;
    RecyclerView recyclerView;
    SeekBar seekBar;
    ProgressBar progressBar;
    LinearLayout linearLayout,LnF,LnBf,LnRep,LnRepOne;
    RelativeLayout rel1,rel2,RRRR;
    TextView tit;
    ImageView imageView;
    private Handler FINISHH = new Handler();
    /**
     * Created with the activity on the main thread, so moveSeekBarThread runs there and may touch
     * the views and mp directly.
     */
    private Handler seekHandler = new Handler();
    // the schedulers of Anim3 and Anim4, shut down in onDestroy
    private volatile ScheduledExecutorService scheduler3, scheduler4;
    /**
     * Passed to setDataSource only when the built local path is empty.
     */
    private String PATH = "http://media.example/test/preview3.mp3";
    /**
     * Track titles without the ".mp3" suffix, filled once by MakeList. The adapter and
     * CurrentPostion both index into this list.
     */
    List<String> listMP3 = new ArrayList<>();
    Utilities utilit;
    /**
     * Index into listMP3, taken from the "pos" extra. The next, previous and auto-advance code
     * change it before checking bounds, so after a rejected move it can lie outside 0 to
     * listMP3.size() - 1.
     */
    private int CurrentPostion;
    AppStore appStore;
    TextView txtL;
    TextView txtR , txtTitle;
    /**
     * When true, moveSeekBarThread moves on to the next entry once the player is no longer
     * playing.
     */
    private boolean autoPlay = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_new);

        Log.d("mp1", "start");
        // With no extra the first track is assumed.
        CurrentPostion = getIntent().getIntExtra("pos",0);
        appStore = new AppStore(this);
        // Needs appStore and the intent, and must run before the adapter is built from listMP3.
        MakeList();
        txtTitle= findViewById(R.id.frghrgnjdthj);
        tit= findViewById(R.id.frghrgnjdthffghngfnj);
        tit.setText("پخش خودکار فعال است");

        seekBar       = (SeekBar) findViewById(R.id.dfhfhfhfh);
        linearLayout  = findViewById(R.id.dfbrhrththfn);
        LnF  = findViewById(R.id.dfbrhrthtdddddhfn);
        LnBf  = findViewById(R.id.dfbrhrdddththfn);
        rel1 = findViewById(R.id.dlkjfhndekfjgbndkj);
        rel2 = findViewById(R.id.dlkjfhndeffrhjfhkfjgbndkj);
        RRRR = findViewById(R.id.relativeLayout);
        LnRep = findViewById(R.id.drfghnsfgnb);
        LnRepOne = findViewById(R.id.dfmnbvjkahdefnvkadbf);
        imageView     = findViewById(R.id.sfgrbdtr5gdvb);
        Toolbar mtoolbar = findViewById(R.id.app_toolba_boxing);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        MySetClickToolbar(mtoolbar);
        // Each call starts its own background scheduler, and onDestroy shuts both down.
        Anim3();
        Anim4();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses or resumes the loaded player. On the first tap it loads the track named
                // by the intent's "EXTRACT_MOVE_ACT_PLAY" extra, not listMP3 at CurrentPostion.
                Played();
            }
        });
        LnF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index moves first and is checked afterwards. With 3 tracks at index 2 it
                // becomes 3, the toast shows and it stays 3, so a later previous tap brings it
                // back to 2.
                CurrentPostion ++;
                if (CurrentPostion < listMP3.size()){
                    if(CurrentPostion > -1){
                        // A new track starts only while something is playing. When paused, only
                        // the index changes, and the play button then resumes the track that was
                        // already loaded.
                        if (isPlaying){
                            // Clearing the flag and pausing makes Played(String) take its start
                            // branch, where it releases this player and builds a new one.
                            isPlaying = false;
                            seekHandler.removeCallbacks(moveSeekBarThread);
                            mp.pause();
                            Log.e("Play loop " , "play" +CurrentPostion);
                            Played(listMP3.get(CurrentPostion));
                        }
                    }
                }else {
                    Toast.makeText(MusicPlayerActivity.this, "لیست به انتها رسیده است!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        LnBf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement first, then check, as in the next button. From index 0 the index
                // becomes -1 and the toast shows.
                CurrentPostion--;
                if(CurrentPostion > -1){
                    // The upper bound matters when the next button left the index too high. With 3
                    // tracks at index 4, this makes 3, which fails the check, so nothing plays.
                    if (isPlaying && CurrentPostion< listMP3.size() ){
                        isPlaying = false;
                        seekHandler.removeCallbacks(moveSeekBarThread);
                        mp.pause();
                        Log.e("Play loop " , "play" +CurrentPostion);
                        Played(listMP3.get(CurrentPostion));
                    }
                }else {
                    Toast.makeText(MusicPlayerActivity.this, "لیست به انتها رسیده است!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        txtL = findViewById(R.id.sdgvzdfgbderfrhbg);
        txtR = findViewById(R.id.dfbsddfbvsdfb);
        utilit = new Utilities();

        LnRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MusicPlayerActivity.this, "پخش خودکار فعال شد", Toast.LENGTH_SHORT).show();
                // Only the flag changes, and the running timer reads it on its next tick.
                autoPlay = true;
                tit.setText("پخش خودکار فعال است");
            }
        });
        LnRepOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MusicPlayerActivity.this, "پخش خودکار غیر فعال شد", Toast.LENGTH_SHORT).show();
                autoPlay = false;
                tit.setText("پخش خودکار غیر فعال است");

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser test stops the timer's own setProgress calls from seeking the
                // track. Progress is in milliseconds because the timer sets the maximum to the
                // track duration.
                if (fromUser && mp != null){
                    mp.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("Str","FINISH");
            }
        });

        recyclerView = findViewById(R.id.rec_music);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recAdapterMusic = new RecAdapterMusic(MusicPlayerActivity.this, listMP3);
        recyclerView.setAdapter(recAdapterMusic);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(MusicPlayerActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The title is read from the tapped row's TextView, so the file name comes
                        // from what the adapter shows in that row.
                        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
                        View v = vh.itemView;
                        TextView  textView = v.findViewById(R.id.row_box_dghbghtitle);
                        String Title = textView.getText().toString();
                        // Setting the index here lets auto-advance and the next and previous
                        // buttons continue from the tapped row.
                        CurrentPostion = position;
                        // A playing track is paused first, so Played(Title) starts the tapped one.
                        if (isPlaying) Played();
                        Played(Title);
                        txtTitle.setText(" در حال پخش  :  " + Title);
                    }

                    @Override public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }
    private void MySetClickToolbar(Toolbar mtoolb){
        ImageView imgBack = mtoolb.findViewById(R.id.arrow_back_search);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }
    boolean isPlaying = false;
    /**
     * Toggles playback. When not playing, it resumes the paused player, or the first time builds a
     * new MediaPlayer for the title passed in the intent. Otherwise it pauses the current one and
     * swaps the icon.
     */
    private void Played(){
        if(!isPlaying){
            isPlaying = true;
            // A non-null player at this point is a paused one, so it is resumed and the timer
            // chain is restarted.
            if (mp != null) {
                imageView.setImageResource(R.drawable.q4);
                mp.start();
                seekHandler.postDelayed(moveSeekBarThread, 100);
                return;
            }
            // Reached on the first play, or after a failed load has set mp back to null.
            mp = new MediaPlayer();
            imageView.setImageResource(R.drawable.q4);
            try {
                String path = null;
                // An absent or empty "HOB" extra selects the .AMIN folder, and any other value
                // selects Hobby. MakeList uses the same test, so the list and the file paths come
                // from the same source.
                if(TextUtils.isEmpty(getIntent().getStringExtra("HOB"))){
                    path = getExternalFilesDir(null) + "/.AMIN/"
                            + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY") + ".mp3";

                }else{
                    path = getExternalFilesDir(null) + "/Hobby/"
                            + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY") + ".mp3";
                }
                if (!TextUtils.isEmpty(path)) {
                    mp.setDataSource(this, Uri.parse(path));
                } else {
                    mp.setDataSource(this, Uri.parse(PATH));
                }
                // Cover art is optional. Without an embedded picture, bmp stays null and an empty
                // BitmapDrawable is set. An exception from the retriever shows the bac_fgf
                // background instead.
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    byte[] art;
                    Bitmap bmp = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    mmr.setDataSource(this, Uri.parse(path));
                    art = mmr.getEmbeddedPicture();
                    if (art != null) {
                        bmp = BitmapFactory.decodeByteArray(art, 0, art.length, bfo);
                    }
                    Drawable d = new BitmapDrawable(getResources(), bmp);
                    RRRR.setBackground(d);
                }catch (Exception e){
                    RRRR.setBackgroundResource(R.drawable.bac_fgf);
                }
                txtTitle.setText(" در حال پخش  :  " + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY"));
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() blocks until the file is ready, so start() can follow directly on the
                // main thread.
                mp.prepare();
                mp.start();
                // Removing before posting leaves a single chain of ticks, even if one was still
                // queued.
                seekHandler.removeCallbacks(moveSeekBarThread);
                seekHandler.postDelayed(moveSeekBarThread, 100);
            } catch (Exception e) {
                Log.e("Log" , e.toString());
                // Nothing plays: the button shows play, and the next tap loads the track again.
                imageView.setImageResource(R.drawable.q1);
                isPlaying = false;
                mp.release();
                mp = null;
            }
        } else {
            // The timer is removed when pausing, so it never sees a paused player and never starts
            // auto-advance from it.
            imageView.setImageResource(R.drawable.q1);
            isPlaying= false;
            seekHandler.removeCallbacks(moveSeekBarThread);
            mp.pause();
        }
    }
    /**
     * Loads a given title the same way the load branch of Played() does, but it always replaces
     * the player and never resumes. Callers must clear isPlaying first to start a track.
     */
    private void Played(String title){
        if(!isPlaying){

            isPlaying = true;
            // The old player's resources are freed before the replacement is created.
            if (mp != null) mp.release();
            mp = new MediaPlayer();
            imageView.setImageResource(R.drawable.q4);
            txtTitle.setText(" در حال پخش  :  " + title);

            try {
                String path = null;
                if(TextUtils.isEmpty(getIntent().getStringExtra("HOB"))){
                     path = getExternalFilesDir(null) + "/.AMIN/" + title + ".mp3";
                }else{
                     path = getExternalFilesDir(null) + "/Hobby/" + title + ".mp3";
                }
                if (!TextUtils.isEmpty(path)) {
                    mp.setDataSource(this, Uri.parse(path));
                } else {
                    mp.setDataSource(this, Uri.parse(PATH));
                }
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    byte[] art;
                    Bitmap bmp = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    mmr.setDataSource(this, Uri.parse(path));
                    art = mmr.getEmbeddedPicture();
                    if (art != null) {
                        bmp = BitmapFactory.decodeByteArray(art, 0, art.length, bfo);
                    }
                    Drawable d = new BitmapDrawable(getResources(), bmp);
                    RRRR.setBackground(d);
                }catch (Exception e){
                    RRRR.setBackgroundResource(R.drawable.bac_fgf);
                }
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                mp.start();
                seekHandler.removeCallbacks(moveSeekBarThread);
                seekHandler.postDelayed(moveSeekBarThread, 100);
            } catch (Exception e) {
                // After a failure mp is null, so the next Played() builds a fresh player from the
                // intent's title.
                imageView.setImageResource(R.drawable.q1);
                isPlaying = false;
                mp.release();
                mp = null;
            }
        }
        else {
            // Called while isPlaying is set, this overload only pauses, just as Played() does.
            imageView.setImageResource(R.drawable.q1);
            isPlaying= false;
            seekHandler.removeCallbacks(moveSeekBarThread);
            mp.pause();
        }
    }
    /**
     * Moves 5000 ms ahead only when the target stays before the end. At 178 000 of 180 000 ms it
     * does nothing. Needs a non-null mp.
     */
    private void Frrward(){
        int currentPosition = mp.getCurrentPosition();
        int duration = mp.getDuration();
        int ADD_TIME = 5000;
        if (currentPosition + ADD_TIME < duration) { mp.seekTo(currentPosition + ADD_TIME); }
    }
    /**
     * Moves 5000 ms back only when the result stays above 0. At 3 000 ms it does nothing instead
     * of jumping to the start.
     */
    private void FrrwardBack(){
        int currentPosition = mp.getCurrentPosition(),duration = mp.getDuration(),SUBTRACT_TIME = 5000;
        if (currentPosition - SUBTRACT_TIME > 0) { mp.seekTo(currentPosition - SUBTRACT_TIME); }
    }
    /**
     * Fades rel1 in for 1000 ms every 2 seconds, starting 2 seconds after the call. The helper
     * thread only creates the scheduler and then ends. The scheduler's thread posts each animation
     * to the UI thread, because views may be changed only there.
     */
    public void Anim3() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Kept in the volatile field because it is written on the helper thread and read
                // by onDestroy on the main thread.
                ScheduledExecutorService scheduler = scheduler3 = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        runOnUiThread (new Runnable() {
                            public void run() {
                                YoYo.with(Techniques.FadeIn)
                                        .duration(1000)
                                        .playOn(rel1);
                            }

                        });
                    }

                }, 2, 2, TimeUnit.SECONDS); // initial delay, then period between runs
            }
        };
        thread.start();
    }
    /**
     * Works like Anim3, but fades rel2 for 500 ms every second, starting after one second.
     */
    public void Anim4() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ScheduledExecutorService scheduler = scheduler4 = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        runOnUiThread (new Runnable() {
                            public void run() {
                                YoYo.with(Techniques.FadeIn)
                                        .duration(500)
                                        .playOn(rel2);
                            }

                        });
                    }

                }, 1, 1, TimeUnit.SECONDS); // initial delay, then period between runs
            }
        };
        thread.start();
    }
    /**
     * Picks the name source with the same "HOB" test the Played methods use. It keeps names whose
     * last extension is exactly "mp3", matched case-sensitively, so "a.MP3" is dropped. It appends
     * to listMP3 without clearing it, and onCreate calls it once.
     */
    private void MakeList(){
        if(TextUtils.isEmpty(getIntent().getStringExtra("HOB"))) {
            list = appStore.fn_video(); }else{
            list = appStore.fn_video_hobbay(); }
        for (int i = 0; i < list.size(); i++) {
            // The split is at the last dot. The first piece is kept as the title and the second is
            // tested as the extension. For example, "song.mp3" adds "song" and "a.b.mp3" adds
            // "a.b", while a name with no dot is skipped.
            String[] Ar = list.get(i).split("\\.(?=[^.]*$)");
            Log.e("LIST" , list.get(i));
            if (Ar.length > 1 && Ar[1].equals("mp3")) {
                listMP3.add(Ar[0]);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is removed before the player is released, so a queued tick cannot call into a
        // released player.
        seekHandler.removeCallbacks(moveSeekBarThread);
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        // Shutdown stops any further fade posts from the schedulers.
        if (scheduler3 != null) scheduler3.shutdown();
        if (scheduler4 != null) scheduler4.shutdown();
    }
    private Runnable moveSeekBarThread = new Runnable() {
        @Override
        public void run() {
            // Runs every 100 ms for as long as the player reports playing, then stops re-posting
            // itself. Once playback ends or is paused with autoPlay on, it advances to the
            // next entry of listMP3. It does nothing past the last entry.
            if (mp.isPlaying()) {
                // The seek bar's maximum is reset to the duration on each tick, which keeps its
                // progress in milliseconds.
                int mediaPos_new = mp.getCurrentPosition();
                int mediaMax_new = mp.getDuration();
                seekBar.setMax(mediaMax_new);
                long currentDuration = mp.getCurrentPosition();
                // This is the time remaining. For example, at 20 000 of 180 000
                // ms it is 160 000 and shows in txtR as the right-hand timer.
                long remainingDuration = mp.getDuration() - currentDuration;
                utilit.getProgressPercentage(currentDuration,remainingDuration);
                Log.e("Left" , ""+utilit.milliSecondsToTimer(currentDuration));
                txtL.setText("" + utilit.milliSecondsToTimer(currentDuration));
                txtR.setText("" + utilit.milliSecondsToTimer(remainingDuration));
                seekBar.setProgress(mediaPos_new);
                seekHandler.postDelayed(this, 100);
            }else if(autoPlay && mp != null && !mp.isPlaying()){
                Log.e("GG" , "GGGG");
                // With 3 tracks, finishing index 1 plays index 2. Finishing index 2 makes the
                // index 3, so nothing starts and the last track stays stopped.
                CurrentPostion ++;
                if
                (CurrentPostion < listMP3.size()){
                    // Cleared so that Played(String) takes its start branch instead of its pause
                    // branch.
                    isPlaying = false;
                    seekHandler.removeCallbacks(moveSeekBarThread);
                    mp.pause();
                    Log.e("Play loop " , "play" +CurrentPostion);
                    Played(listMP3.get(CurrentPostion));
                }
            }
        }
    };
}
