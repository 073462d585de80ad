/*
 * Robolectric tests that drive the MP3 list screen and two music player screens. They use files
 * downloaded from the backend and check each player's MediaPlayer through its shadow. setUp signs
 * a fresh user in and saves a.mp3, b.mp3 (padded to 1.50 MB) and c.mp4 into the app's download
 * folder. Each test then builds the screens, taps rows or buttons and idles the main looper to let
 * playback time pass. The tests that close a player share timers() and tapRow, and check that the
 * player's scheduled threads end.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.Activity.MediaRun.assertPlays;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The MP3 list and the audio player it opens. */
@RunWith(RobolectricTestRunner.class)
public class MP3ActivityTest {
    /**
     * Button ids of the players as the tests use them: PLAY toggles between playing and paused,
     * and NEXT and PREVIOUS move along the list with wrap-around at either end.
     */
    private static final int PLAY = R.id.dfbrhrththfn;
    private static final int NEXT = R.id.dfbrhrthtdddddhfn;
    private static final int PREVIOUS = R.id.dfbrhrdddththfn;
    private static final int ROWS = R.id.rec_music;
    /**
     * Shadow state a MediaPlayer reaches once released; a player that is switched away from or
     * closed is expected to be in it.
     */
    private static final ShadowMediaPlayer.State END = ShadowMediaPlayer.State.END;
    /**
     * Downloaded files shared by the tests: a comes from BASE_FILE + 23 and b from BASE_FILE + 29.
     */
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        MediaRun.newUser();
        TestSupport.mediaInfo(4000);
        a = MediaRun.fetch(AppStore.BASE_FILE + 23, "a.mp3");
        b = MediaRun.fetch(AppStore.BASE_FILE + 29, "b.mp3");
        // Padding b to 1536 × 1024 bytes gives it a size the list must show as a known MB string,
        // and makes its length differ from a's.
        try (RandomAccessFile longer = new RandomAccessFile(b, "rw")) {
            longer.setLength(1536 * 1024); // 1.50 MB
        }
        // c.mp4 is saved in the same root folder as the MP3s, so the list's count of 2 shows that
        // it leaves non-MP3 files out.
        MediaRun.fetch(AppStore.BASE_FILE + 1, "c.mp4");
    }

    @Test
    public void listRowPlaysPauseResumesNextPreviousSeek() {
        MP3Activity list = Robolectric.buildActivity(MP3Activity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rec_mp3);
        // Two rows, a and b; c.mp4 is not counted.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 holds b, and its size label is built from b.length() through
        // AppStore.getBytesToMBString, so the padded 1.50 MB must show exactly there.
        assertEquals("حجم فایل : " + AppStore.getBytesToMBString(b.length()), ((TextView) MediaRun.row(rows, 1).findViewById(R.id.txt_size)).getText().toString());
        MediaRun.touch(rows, 1, false);
        // The list only starts the player; the started intent is taken from the shadow and built
        // into a real MusicPlayerActivityN.
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(list).getNextStartedActivity()).setup().get();
        p.findViewById(PLAY).performClick();
        assertPlays(p, b);
        // from here the player refuses calls made in the wrong state, as a device's player does
        shadowOf(p.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // One second of playback, so the later resume can be checked to continue from at least
        // 1000 ms rather than restart.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        p.findViewById(PLAY).performClick();
        // The second PLAY click pauses.
        assertFalse(p.mediaPlayer.isPlaying());
        p.findViewById(PLAY).performClick();
        assertPlays(p, b);
        assertTrue(p.mediaPlayer.getCurrentPosition() >= 1000);
        // b is the last of two rows, so NEXT wraps round to a.
        p.findViewById(NEXT).performClick();
        assertPlays(p, a);
        // PREVIOUS from a wraps back to b, and the next PREVIOUS steps from b to a.
        p.findViewById(R.id.dfbrhrdddththfn).performClick();
        assertPlays(p, b);
        p.findViewById(R.id.dfbrhrdddththfn).performClick();
        assertPlays(p, a);
        SeekBar seek = p.findViewById(R.id.dfhfhfhfh);
        // Calls the listener as a user drag to 2500 would (fromUser true); the player is expected
        // to seek to that many milliseconds.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2500, true);
        ShadowLooper.idleMainLooper();
        assertTrue(p.mediaPlayer.getCurrentPosition() >= 2500);
    }

    @Test
    public void rowTapPlaysThenNextOrSameWhenAutoPlayIsOff() {
        // A player opened with an empty intent still lists the downloaded files and plays nothing
        // until a row is tapped.
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, new Intent()).setup().get();
        MediaRun.touch(p.findViewById(R.id.rec_music), 0, false);
        assertPlays(p, a);
        // 4300 ms lets a's playback run to its end; the player then moves on to b by itself.
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        assertPlays(p, b);
        // After this button is clicked, the end of b leads back to b instead of onward.
        p.findViewById(R.id.dfmnbvjkahdefnvkadbf).performClick();
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        assertPlays(p, b);
    }

    /** Live threads of scheduled executors, the players' fade timers among them. */
    private static long timers() {
        // Matches threads by their stack text, since a thread parked in a
        // ScheduledThreadPoolExecutor's queue shows DelayedWorkQueue in its frames. The count is a
        // snapshot, so callers compare it with one taken before the player existed.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.toString(t.getStackTrace()).contains("DelayedWorkQueue")).count();
    }

    /** Taps row pos of a player's list, scrolled into view. */
    private static void tapRow(Activity p, int pos) {
        RecyclerView rows = p.findViewById(ROWS);
        // Scrolling first makes the row's view exist, since findViewByPosition returns null for a
        // row that is not laid out.
        rows.scrollToPosition(pos);
        MediaRun.touch(rows, pos, false);
    }

    @Test
    public void pausedAtOnceResumesARowTapSwitchesAndClosingStopsAll() {
        // Thread count before this player starts; it is compared again after the player is
        // destroyed.
        long timers = timers();
        // With the extra naming a, the first PLAY click starts a.
        ActivityController<MusicPlayerActivityN> c = Robolectric.buildActivity(MusicPlayerActivityN.class, new Intent().putExtra("EXTRACT_MOVE_ACT_PLAY", "a")).setup();
        MusicPlayerActivityN p = c.get();
        p.findViewById(PLAY).performClick();
        MediaPlayer first = p.mediaPlayer;
        shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        p.findViewById(PLAY).performClick(); // paused before it moved on
        p.findViewById(PLAY).performClick();
        assertPlays(p, a);
        tapRow(p, 1);
        assertPlays(p, b);
        // Switching rows releases the earlier MediaPlayer instead of leaving it alive.
        assertEquals(END, shadowOf(first).getState());
        MediaPlayer last = p.mediaPlayer;
        // Destroying the activity must release the current player too.
        c.destroy();
        assertEquals(END, shadowOf(last).getState());
        // Polls until every thread the player scheduled has ended and the count is back to the one
        // seen at the start.
        TestSupport.waitFor(() -> timers() == timers);
    }

    @Test
    public void namesWithNoOrMoreDotsAndAFolderWithNoMp3() throws Exception {
        File xy = MediaRun.fetch(AppStore.BASE_FILE + 23, "x.y.mp3");
        // A file with no extension sits in the same folder; the count of 3 shows it is left out,
        // while x.y.mp3 with two dots is listed.
        assertTrue(new File(a.getParentFile(), "notes").createNewFile());
        MP3Activity list = Robolectric.buildActivity(MP3Activity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rec_mp3);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 2 is x.y.mp3 here.
        MediaRun.touch(rows, 2, false);
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(list).getNextStartedActivity()).setup().get();
        p.findViewById(PLAY).performClick();
        assertPlays(p, xy);
        // PREVIOUS from x.y.mp3 lands on b, the row before it.
        p.findViewById(PREVIOUS).performClick();
        assertPlays(p, b);
        // With every MP3 deleted, the folder holds only c.mp4 and notes.
        assertTrue(a.delete() && b.delete() && xy.delete());
        MusicPlayerActivityN none = Robolectric.buildActivity(MusicPlayerActivityN.class, new Intent()).setup().get();
        none.findViewById(PREVIOUS).performClick();
        none.findViewById(NEXT).performClick();
        // With an empty list, PREVIOUS and NEXT must neither throw nor start playback.
        assertFalse(none.mediaPlayer.isPlaying());
    }

    /** The player that no screen opens: resume, row tap, a file that fails to load, closing. */
    @Test
    public void firstPlayerResumesSwitchesShowsAFailedLoadAndStopsWhenClosed() {
        // Thread count taken before this player exists.
        long timers = timers();
        // MusicPlayerActivity keeps its player in the mp field rather than mediaPlayer.
        ActivityController<MusicPlayerActivity> c = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent().putExtra("EXTRACT_MOVE_ACT_PLAY", "a")).setup();
        MusicPlayerActivity p = c.get();
        ImageView button = p.findViewById(R.id.sfgrbdtr5gdvb);
        p.findViewById(PLAY).performClick();
        MediaPlayer first = p.mp;
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        p.findViewById(PLAY).performClick();
        p.findViewById(PLAY).performClick();
        // Pause and resume must reuse the same MediaPlayer, still playing from past the first
        // second.
        assertSame(first, p.mp);
        assertTrue(first.isPlaying() && first.getCurrentPosition() >= 1000);
        tapRow(p, 1);
        // Tapping row 1 loads b into a playing p.mp and releases the first player.
        assertEquals(DataSource.toDataSource(b.getPath()), shadowOf(p.mp).getDataSource());
        assertTrue(p.mp.isPlaying());
        assertEquals(END, shadowOf(first).getState());
        // From here every load of a's path throws this IOException in the shadow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getPath()), new IOException("gone"));
        tapRow(p, 0);
        // After the failed load the play button shows q1, and a PLAY click leaves it at q1.
        assertEquals(R.drawable.q1, shadowOf(button.getDrawable()).getCreatedFromResId());
        p.findViewById(PLAY).performClick();
        assertEquals(R.drawable.q1, shadowOf(button.getDrawable()).getCreatedFromResId());
        c.destroy();
        // As in the other player test, the player's scheduled threads must end once it is
        // destroyed.
        TestSupport.waitFor(() -> timers() == timers);
    }
}
