/*
 * Plays mp3 files stored under the app's external files folder, with play/pause, next, previous, a
 * seek bar, a repeat switch and a tappable track list. MakeList builds listMP3 from the names
 * AppStore returns, keeping base names only; Played and Played(title) turn those names back into
 * paths under ".AMIN" or "Hobby", chosen by the HOB extra. Both play methods post
 * moveSeekBarThread, which updates the seek bar and times every 100 ms on the main thread and,
 * once the player stops, replays the track or moves on. The click handlers and the ticker share
 * isPlaying, prepared, CurrentPostion and the single mediaPlayer field. Two scheduler threads fade
 * two layouts in a loop, and onDestroy stops the ticker, releases the player and shuts the
 * schedulers down.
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

public class MusicPlayerActivityN extends AppCompatActivity {
    LinearLayout linearLayout, layoutNext, layoutPrevious, layoutRepeatAll, LnRepOne;
    SeekBar seekBar;
    TextView txtL, txtR, txtTitle, repeatText;
    MediaPlayer mediaPlayer;
    ProgressBar progressBar;
    ImageView imageView;
    /**
     * True while the activity treats a track as playing; each toggle and track switch reads it to
     * choose between starting and pausing.
     */
    boolean isPlaying = false;
    // mediaPlayer holds a prepared track, which the play button resumes
    boolean prepared = false;
    RelativeLayout backgroundLayout, rel1, rel2;
    Utilities utilit;
    RecyclerView recyclerView;
    AppStore appStore;
    RecAdapterMusic recAdapterMusic;
    /**
     * Index into listMP3 of the current track, used by next, previous and the end-of-track
     * handling.
     */
    private int CurrentPostion;
    private Handler FINISHH = new Handler();
    private Handler seekHandler = new Handler();
    // the schedulers of Anim3 and Anim4, shut down in onDestroy
    private volatile ScheduledExecutorService scheduler3, scheduler4;
    private String PATH = "http://audio.example/test/preview3.mp3";
    /**
     * list holds the raw file names from AppStore; listMP3 holds their base names without ".mp3",
     * in the same order the adapter shows them.
     */
    List<String> list, listMP3 = new ArrayList<>();

    /**
     * False makes a finished track advance to the next one; true makes the same index replay.
     */
    private boolean repeatEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player_new);
        mediaPlayer = new MediaPlayer();
        // onDestroy sets this shared flag to "A", so a later onCreate finds it and clears it here.
        if (AppStore.SAAS.equals("A")) {
            AppStore.SAAS = "";
            seekHandler.removeCallbacks(moveSeekBarThread);
            isPlaying = false;
            mediaPlayer.pause();
        }
        // Fallback start index; MakeList may replace it with the place of the requested track in
        // listMP3.
        CurrentPostion = getIntent().getIntExtra("pos", 0);
        appStore = new AppStore(MusicPlayerActivityN.this);
        // appStore must exist before MakeList reads the file names, and listMP3 is filled here
        // before the adapter below is given it.
        MakeList();

        txtTitle = (TextView) findViewById(R.id.frghrgnjdthj);
        repeatText = (TextView) findViewById(R.id.frghrgnjdthffghngfnj);
        // The starting label is the one layoutRepeatAll sets, matching repeatEnabled starting
        // false.
        repeatText.setText("پخش خودکار فعال است");
        seekBar = (SeekBar) findViewById(R.id.dfhfhfhfh);
        linearLayout = (LinearLayout) findViewById(R.id.dfbrhrththfn);
        layoutNext = (LinearLayout) findViewById(R.id.dfbrhrthtdddddhfn);
        layoutPrevious = (LinearLayout) findViewById(R.id.dfbrhrdddththfn);

        rel1 = (RelativeLayout) findViewById(R.id.dlkjfhndekfjgbndkj);
        rel2 = (RelativeLayout) findViewById(R.id.dlkjfhndeffrhjfhkfjgbndkj);
        backgroundLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        layoutRepeatAll = (LinearLayout) findViewById(R.id.drfghnsfgnb);
        LnRepOne = (LinearLayout) findViewById(R.id.dfmnbvjkahdefnvkadbf);
        imageView = (ImageView) findViewById(R.id.sfgrbdtr5gdvb);

        Toolbar mtoolbar = (Toolbar) findViewById(R.id.app_toolba_boxing);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        MySetClickToolbar(mtoolbar);
        // Both fade loops start as soon as the activity is created, independent of playback.
        Anim3();
        Anim4();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The play button uses Played(), so the first press loads the track named by the
                // extra; while prepared is true, later presses pause and resume whatever track
                // mediaPlayer holds.
                Played();
            }
        });
        layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index advances even when nothing is playing, but the next track only starts
                // if one was playing. Past the end the index wraps to 0 and playback always
                // starts, unless the list is empty.
                CurrentPostion++;
                if (CurrentPostion < listMP3.size()) {
                    if (CurrentPostion > -1) {
                        if (isPlaying) {
                            isPlaying = false;
                            seekHandler.removeCallbacks(moveSeekBarThread);
                            mediaPlayer.pause();
                            Log.e("Play loop ", "play" + CurrentPostion);
                            Played(listMP3.get(CurrentPostion));
                        }
                    }
                } else if (!listMP3.isEmpty()) {
                    seekHandler.removeCallbacks(moveSeekBarThread);
                    isPlaying = false;
                    mediaPlayer.pause();
                    CurrentPostion = 0;
                    Log.e("Play loop ", "play" + CurrentPostion);
                    Played(listMP3.get(0));

                }
            }
        });
        layoutPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below 0 the index wraps to the last track, which is listMP3.size() - 1. An empty
                // list has none, and nothing happens.
                CurrentPostion--;
                if (CurrentPostion > -1) {

                    // As with the next button, a step that stays in range only starts a track if
                    // one was playing; otherwise only the index moves.
                    if (isPlaying) {
                        if (CurrentPostion < listMP3.size()) {
                            isPlaying = false;
                            seekHandler.removeCallbacks(moveSeekBarThread);
                            mediaPlayer.pause();
                            Played(listMP3.get(CurrentPostion));
                        }
                    }
                } else if (!listMP3.isEmpty()) {
                    seekHandler.removeCallbacks(moveSeekBarThread);
                    isPlaying = false;
                    mediaPlayer.pause();
                    CurrentPostion = listMP3.size() - 1;
                    Log.e("Play loop ", "play" + CurrentPostion);
                    Played(listMP3.get(listMP3.size() - 1));
                }
            }
        });

        txtL = (TextView) findViewById(R.id.sdgvzdfgbderfrhbg);
        txtR = (TextView) findViewById(R.id.dfbsddfbvsdfb);
        utilit = new Utilities();
        layoutRepeatAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MusicPlayerActivityN.this, "پخش خودکار فعال شد", Toast.LENGTH_SHORT).show();
                // Turns off single-track repeat, so the ticker advances through listMP3 and wraps
                // to the first track after the last.
                repeatEnabled = false;
                repeatText.setText("پخش خودکار فعال است");
            }
        });
        LnRepOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MusicPlayerActivityN.this, "پخش خودکار غیر فعال شد", Toast.LENGTH_SHORT).show();
                // Makes the ticker replay listMP3 at CurrentPostion whenever a track finishes.
                repeatEnabled = true;
                repeatText.setText("پخش خودکار غیر فعال است");
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The ticker's own setProgress calls arrive with fromUser false, so only a drag
                // seeks; progress is in milliseconds because the ticker sets the max to the
                // duration.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("Str", "FINISH");
            }
        });
        //region REc\Music
        {
            recyclerView = (RecyclerView) findViewById(R.id.rec_music);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recAdapterMusic = new RecAdapterMusic(MusicPlayerActivityN.this, listMP3);
            recyclerView.setAdapter(recAdapterMusic);
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(MusicPlayerActivityN.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The title is read from the tapped row's text view, and that text
                            // becomes the file's base name in Played(title).
                            String title = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_box_dghbghtitle)).getText().toString();
                            // Stores the adapter position, which indexes listMP3 because the
                            // adapter was built from that list, so next, previous and auto-advance
                            // continue from the tapped row.
                            CurrentPostion = position;
                            // Played(title) toggles, so a playing track is paused first and the
                            // tapped one then starts.
                            if (isPlaying) Played();
                            Played(title);
                            txtTitle.setText(" در حال پخش  :  " + title);
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {
                        }
                    })
            );
        }
        //endregion
    }

    //region Toolbar
    private void MySetClickToolbar(Toolbar mtoolb) {
        // The back arrow inside the toolbar closes the activity, which leads to onDestroy.
        ImageView imgBack = mtoolb.findViewById(R.id.arrow_back_search);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //endregion
    private void Played() {

        // This toggles the track named by the EXTRACT_MOVE_ACT_PLAY extra. When stopped it loads
        // and starts the track, a paused track goes on where it stopped, otherwise it pauses.
        if (!isPlaying) {
            // isPlaying is set before loading; the catch below sets it back if the track cannot be
            // started.
            isPlaying = true;
            imageView.setImageResource(R.drawable.q4);
            try {
                if (prepared) {
                    mediaPlayer.start();
                    // Only the pause path stops the ticker, and it removes it before pausing, so
                    // resuming just posts it again.
                    seekHandler.postDelayed(moveSeekBarThread, 100);
                    return;
                }
                String ssPath;
                // An empty or missing HOB extra selects the .AMIN folder, anything else selects
                // Hobby. The file is the extra's value plus ".mp3".
                if (TextUtils.isEmpty(getIntent().getStringExtra("HOB")))
                    ssPath = getExternalFilesDir(null) + "/.AMIN/" + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY") + ".mp3";
                else
                    ssPath = getExternalFilesDir(null) + "/Hobby/" + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY") + ".mp3";
                if (!TextUtils.isEmpty(ssPath))
                    mediaPlayer.setDataSource(MusicPlayerActivityN.this, Uri.parse(ssPath));
                else
                    mediaPlayer.setDataSource(MusicPlayerActivityN.this, Uri.parse(PATH));

//region Background
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    Bitmap art = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    // When the file has no embedded picture, art stays null and the background
                    // becomes a BitmapDrawable with no bitmap; the default drawable is used only
                    // when an exception is thrown.
                    mmr.setDataSource(MusicPlayerActivityN.this, Uri.parse(ssPath));
                    byte[] rawArt = mmr.getEmbeddedPicture();
                    if (null != rawArt)
                        art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
                    Drawable drawable = new BitmapDrawable(getResources(), art);
                    backgroundLayout.setBackground(drawable);
                } catch (Exception e) {
                    backgroundLayout.setBackgroundResource(R.drawable.bac_fgf);
                }
                //endregion

                txtTitle.setText(" در حال پخش  :  " + getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY"));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() is synchronous, so start() runs on a ready player; a missing or
                // unreadable file throws here and the catch restores the stopped state.
                mediaPlayer.prepare();
                // From here on the play button resumes this player instead of loading it again.
                prepared = true;
                mediaPlayer.start();
                // Removing before posting keeps a single ticker chain, so the seek bar is not
                // updated twice per tick.
                seekHandler.removeCallbacks(moveSeekBarThread);
                seekHandler.postDelayed(moveSeekBarThread, 100);
            } catch (Exception e) {
                Log.e("Log", e.toString());
                // Nothing plays: the button shows play, and the emptied player can load again.
                isPlaying = false;
                imageView.setImageResource(R.drawable.q1);
                mediaPlayer.reset();
                prepared = false;
            }
        } else {
            imageView.setImageResource(R.drawable.q1);
            isPlaying = false;
            seekHandler.removeCallbacks(moveSeekBarThread);
            mediaPlayer.pause();
        }
    }

    /**
     * When stopped, plays the named track on a new player; when playing, it only pauses. Callers
     * that switch tracks therefore clear isPlaying or pause first, as the next, previous, list and
     * ticker code does.
     */
    private void Played(String title) {

        if (!isPlaying) {
            isPlaying = true;
            // Each track gets a new player, because setDataSource is accepted only once on a
            // player in the idle state. The old one is released.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            imageView.setImageResource(R.drawable.q4);
            txtTitle.setText(" در حال پخش  :  " + title);
            try {
                String ssPath;
                // Same folder rule as Played(): an empty HOB extra selects ".AMIN", any other
                // value selects "Hobby", matching the list MakeList read.
                if (TextUtils.isEmpty(getIntent().getStringExtra("HOB")))
                    ssPath = getExternalFilesDir(null) + "/.AMIN/" + title + ".mp3";
                else
                    ssPath = getExternalFilesDir(null) + "/Hobby/" + title + ".mp3";
                if (!TextUtils.isEmpty(ssPath))
                    mediaPlayer.setDataSource(MusicPlayerActivityN.this, Uri.parse(ssPath));
                else
                    mediaPlayer.setDataSource(MusicPlayerActivityN.this, Uri.parse(PATH));

//region Background
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    Bitmap art = null;
                    BitmapFactory.Options bfo = new BitmapFactory.Options();
                    mmr.setDataSource(MusicPlayerActivityN.this, Uri.parse(ssPath));
                    byte[] rawArt = mmr.getEmbeddedPicture();
                    if (null != rawArt)
                        art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
                    Drawable drawable = new BitmapDrawable(getResources(), art);
                    backgroundLayout.setBackground(drawable);
                } catch (Exception e) {
                    backgroundLayout.setBackgroundResource(R.drawable.bac_fgf);
                }
                //endregion

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                // Setting prepared lets the play button pause and resume this track through
                // Played() without reloading the extra's track.
                prepared = true;
                mediaPlayer.start();
                seekHandler.removeCallbacks(moveSeekBarThread);
                seekHandler.postDelayed(moveSeekBarThread, 100);
            } catch (Exception e) {
                // A failed load leaves the new player reset and the button showing play; the
                // ticker is not posted, so no end-of-track handling follows.
                isPlaying = false;
                imageView.setImageResource(R.drawable.q1);
                mediaPlayer.reset();
                prepared = false;
            }
        } else {
            imageView.setImageResource(R.drawable.q1);
            isPlaying = false;
            seekHandler.removeCallbacks(moveSeekBarThread);
            mediaPlayer.pause();
        }
    }

    private void Frrward() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        int ADD_TIME = 5000;
        if ((currentPosition + ADD_TIME) < duration) {
            mediaPlayer.seekTo(currentPosition + ADD_TIME);
        }
    }

    private void FrrwardBack() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.getDuration();
        int SUBTRACT_TIME = 5000;
        if ((currentPosition - SUBTRACT_TIME) > 0) {
            mediaPlayer.seekTo(currentPosition - SUBTRACT_TIME);
        }
    }

    /**
     * Runs on the main thread through seekHandler every 100 ms while the player plays, and handles
     * the end of a track once it stops.
     */
    private Runnable moveSeekBarThread = new Runnable() {
        public void run() {
            //Song Play
            if (mediaPlayer.isPlaying()) {
                //Change Progress
                int mediaPos_new = mediaPlayer.getCurrentPosition();
                int mediaMax_new = mediaPlayer.getDuration();
                // Max and progress are both in milliseconds: for a 180000 ms track at one minute,
                // the max is 180000 and the progress is 60000.
                seekBar.setMax(mediaMax_new);

                //Get Progress
                long currentDuration = mediaPlayer.getCurrentPosition();
                // In the same example, remainingDuration is 180000 - 60000 = 120000, shown in
                // txtR, while txtL shows the 60000 ms already played.
                long remainingDuration = mediaPlayer.getDuration() - currentDuration;
                utilit.getProgressPercentage(currentDuration, remainingDuration);
                Log.e("Left", "" + utilit.milliSecondsToTimer(currentDuration));
                txtL.setText("" + utilit.milliSecondsToTimer(currentDuration));
                txtR.setText("" + utilit.milliSecondsToTimer(remainingDuration));


                seekBar.setProgress(mediaPos_new);
                // The ticker reposts itself only while playing; in the stopped branch the chain
                // ends unless Played(title) posts it again.
                seekHandler.postDelayed(this, 100);

            } else {
                //Time To Start New
                Toast.makeText(MusicPlayerActivityN.this, "پایان", Toast.LENGTH_LONG).show();

                if (repeatEnabled == true) {
                    isPlaying = false;
                    // isPlaying is cleared so Played(title) loads the track instead of pausing;
                    // the old player is released there and the ticker starts again once playback
                    // begins.
                    Played(listMP3.get(CurrentPostion));
                    Toast.makeText(MusicPlayerActivityN.this, "تکرار بوده", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(MusicPlayerActivityN.this, "تکرار نبوده", Toast.LENGTH_LONG).show();

                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        Log.e("Miu", "Befor");
                        // With three tracks, the end of index 1 moves to 2 and plays it; the end
                        // of index 2 makes 3, which is out of range, so the else branch wraps to
                        // 0.
                        CurrentPostion = CurrentPostion + 1;
                        if (CurrentPostion < listMP3.size()) {
                            Log.e("Miu", "On");
                            isPlaying = false;
                            seekHandler.removeCallbacks(moveSeekBarThread);
                            mediaPlayer.pause();
                            Log.e("Play loop ", "play" + CurrentPostion);
                            Played(listMP3.get(CurrentPostion));
                        } else {
                            // The wrap restarts the list at index 0, so auto-advance loops through
                            // listMP3 for as long as playback keeps succeeding.
                            seekHandler.removeCallbacks(moveSeekBarThread);
                            isPlaying = false;
                            mediaPlayer.pause();
                            CurrentPostion = 0;
                            Log.e("Play loop ", "play" + CurrentPostion);
                            Played(listMP3.get(0));
                            Log.e("Miu", "After");
                        }
                    }
                }
            }
        }
    };

    /**
     * Fades rel1 in over 1000 ms every two seconds, starting two seconds after the call.
     */
    public void Anim3() {
        // Thread with Timer
        new Thread() {
            public void run() {
                // The executor is stored in a volatile field because it is assigned on this helper
                // thread and read by onDestroy on the main thread; the helper thread ends once the
                // task is scheduled.
                ScheduledExecutorService scheduler = scheduler3 = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        // The executor's thread may not touch views, so each fade is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                YoYo.with(Techniques.FadeIn).duration(1000).playOn(rel1);
                            }
                        });
                    }
                }, 2, 2, TimeUnit.SECONDS);
            }
        }.start();
    }

    /**
     * Same scheme as Anim3 for rel2: a 500 ms fade every second, starting one second after the
     * call.
     */
    public void Anim4() {
        // Thread with Timer
        new Thread() {
            public void run() {
                ScheduledExecutorService scheduler = scheduler4 = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                YoYo.with(Techniques.FadeIn).duration(500).playOn(rel2);
                            }
                        });
                    }
                }, 1, 1, TimeUnit.SECONDS);
            }
        }.start();
    }

    /**
     * Keeps names whose text after the last dot is exactly "mp3", storing the part before that
     * dot. For example, "song.mp3" gives "song" and "a.b.mp3" gives "a.b". A name with no dot is
     * skipped.
     */
    private void MakeList() {
        // The same HOB test chooses the folder in both play methods, so the names read here match
        // the files that get played.
        if (TextUtils.isEmpty(getIntent().getStringExtra("HOB")))
            list = appStore.fn_video();
        else
            list = appStore.fn_video_hobbay();
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            // The lookahead matches only a dot with no further dot after it, so the name splits at
            // its last dot into at most two parts; "song.MP3" is skipped because the comparison
            // with "mp3" is case-sensitive.
            String[] Ar = s.split("\\.(?=[^.]*$)");
            Log.e("LIST", s);
            if (Ar.length > 1 && Ar[1].equals("mp3")) {
                // the tapped file's place in this list, whatever list the caller counted "pos" in
                if (Ar[0].equals(getIntent().getStringExtra("EXTRACT_MOVE_ACT_PLAY")))
                    CurrentPostion = listMP3.size();
                // Names are added in list order, so an adapter position and a listMP3 index refer
                // to the same track.
                listMP3.add(Ar[0]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the shared flag that the next onCreate checks and clears.
        AppStore.SAAS = "A";
        // The ticker stops before the player is released, so it does not query a released player.
        seekHandler.removeCallbacks(moveSeekBarThread);
        mediaPlayer.release();
        // With the default policy of a scheduled executor, shutdown cancels the periodic fade
        // tasks, so no fade is posted after the activity is gone.
        if (scheduler3 != null) scheduler3.shutdown();
        if (scheduler4 != null) scheduler4.shutdown();
    }
}
