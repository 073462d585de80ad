package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.Activity.MediaRun.assertPlays;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J29: the MP3 list and the audio player it opens. */
@RunWith(RobolectricTestRunner.class)
public class MP3ActivityTest {
    private static final int PLAY = R.id.dfbrhrththfn;
    private static final int NEXT = R.id.dfbrhrthtdddddhfn;
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        MediaRun.newUser();
        TestSupport.mediaInfo(4000);
        a = MediaRun.fetch(AppStore.BASE_FILE + 23, "a.mp3");
        b = MediaRun.fetch(AppStore.BASE_FILE + 29, "b.mp3");
        try (RandomAccessFile longer = new RandomAccessFile(b, "rw")) {
            longer.setLength(1536 * 1024); // 1.50 MB
        }
        MediaRun.fetch(AppStore.BASE_FILE + 1, "c.mp4");
    }

    @Test
    public void listRowPlaysPauseResumesNextPreviousSeek() {
        MP3Activity list = Robolectric.buildActivity(MP3Activity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rec_mp3);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("حجم فایل : " + AppStore.getBytesToMBString(b.length()), ((TextView) MediaRun.row(rows, 1).findViewById(R.id.txt_size)).getText().toString());
        MediaRun.touch(rows, 1, false);
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(list).getNextStartedActivity()).setup().get();
        p.findViewById(PLAY).performClick();
        assertPlays(p, b);
        // from here the player refuses calls made in the wrong state, as a device's player does
        shadowOf(p.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        p.findViewById(PLAY).performClick();
        assertFalse(p.mediaPlayer.isPlaying());
        p.findViewById(PLAY).performClick();
        assertPlays(p, b);
        assertTrue(p.mediaPlayer.getCurrentPosition() >= 1000);
        p.findViewById(NEXT).performClick();
        assertPlays(p, a);
        p.findViewById(R.id.dfbrhrdddththfn).performClick();
        assertPlays(p, b);
        p.findViewById(R.id.dfbrhrdddththfn).performClick();
        assertPlays(p, a);
        SeekBar seek = p.findViewById(R.id.dfhfhfhfh);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2500, true);
        ShadowLooper.idleMainLooper();
        assertTrue(p.mediaPlayer.getCurrentPosition() >= 2500);
    }

    @Test
    public void rowTapPlaysThenNextOrSameWhenAutoPlayIsOff() {
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, new Intent()).setup().get();
        MediaRun.touch(p.findViewById(R.id.rec_music), 0, false);
        assertPlays(p, a);
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        assertPlays(p, b);
        p.findViewById(R.id.dfmnbvjkahdefnvkadbf).performClick();
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        assertPlays(p, b);
    }
}
