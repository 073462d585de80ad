/*
 * Runs DownloadManagerActivity over a stored download list. It checks a full download into the
 * getRootDirPath folder, stop and continue of one download, and removal while several run. It also
 * checks that a failed download and rows never started leave the notification and overall progress
 * alone. The list lives in AppStore under DOWNLOAD_LIST; tests write it before opening and read it
 * back to see which entries remain.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.utils.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download list, its rows' start, stop/continue and remove (ThinDownloadManager). */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    private static final int START = R.id.row_download_list_img_btn_start;
    /**
     * Remove uses the row_downloadgfimg id; the stop/continue button is
     * row_download_list_img_btn_stop.
     */
    private static final int REMOVE = R.id.row_downloadgfimg_btn_stop;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        MediaRun.newUser();
    }

    /** Stores the list as the file page does and opens the manager. */
    private RecyclerView open(int... ids) {
        // Walking the ids backwards and prefixing each entry keeps the given order. Starting from
        // an empty list, open(23, 31, 29) stores entry(29) first, then entry(31) before it, then
        // entry(23), giving "entry(23),entry(31),entry(29),".
        for (int i = ids.length - 1; i >= 0; i--) new AppStore(app).SAVESHAREPREFRENCE(entry(ids[i]) + "," + stored(), AppStore.DOWNLOAD_LIST);
        return Robolectric.buildActivity(DownloadManagerActivity.class).setup().get().findViewById(R.id.rec_down_);
    }

    private static String entry(int id) {
        // Fields are split by "###". The last one, 3120, matches the byte count the finished file
        // reaches in the tests below.
        return id + "###" + AppStore.New_imag + "1###Song " + id + "###song" + id + "###.mp3###3120";
    }

    /** Row pos once its buttons answer (wired from another thread). */
    private static View row(RecyclerView rv, int pos) {
        View row = MediaRun.row(rv, pos);
        TestSupport.waitFor(row.findViewById(REMOVE)::hasOnClickListeners);
        return row;
    }

    private String stored() {
        return new AppStore(app).LoadMyShereKES(AppStore.DOWNLOAD_LIST);
    }

    private File file(int id) {
        // Saved files are named from the entry's file name and extension, so id 23 becomes
        // song23.mp3.
        return new File(Utils.getRootDirPath(app), "song" + id + ".mp3");
    }

    private void assertServed(int id) throws Exception {
        assertArrayEquals(MediaRun.served("sample.mp3"), Files.readAllBytes(file(id).toPath()));
    }

    @Test
    public void startDownloadsIntoAminAndFinishedLeavesList() throws Exception {
        RecyclerView rv = open(23);
        row(rv, 0).findViewById(START).performClick();
        // Notification 2377 shows while the download runs and is cancelled once it completes and
        // its entry leaves the list.
        assertNotNull(shadowOf(notes).getNotification(2377));
        TestSupport.waitFor(() -> stored().isEmpty());
        assertServed(23);
        assertNull(shadowOf(notes).getNotification(2377));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void stopKeepsThePartAndContinueFinishesIt() throws Exception {
        // SlowLink lets the transfer begin but holds back the rest until release(), so a download
        // can be stopped midway.
        try (MediaRun.SlowLink link = new MediaRun.SlowLink()) {
            View row = row(open(29), 0);
            Button stop = row.findViewById(R.id.row_download_list_img_btn_stop);
            row.findViewById(START).performClick();
            TestSupport.waitFor(() -> file(29).length() > 0);
            // One second of main-looper time lets the progress updates reach the row before its
            // bar is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            int shown = ((ProgressBar) row.findViewById(R.id.progressBarOne)).getProgress();
            assertTrue(shown > 0 && shown < 100);
            stop.performClick();
            assertEquals("ادامه", stop.getText().toString());
            assertNull(shadowOf(notes).getNotification(2377));
            // Stopping keeps the entry, trailing comma included, in the stored list.
            assertEquals(entry(29) + ",", stored());
            link.release();
            // The same button now continues. The finished file must equal the served bytes, which
            // shows the kept part and the rest were joined.
            stop.performClick();
            TestSupport.waitFor(() -> stored().isEmpty());
        }
        assertServed(29);
    }

    @Test
    public void removeCancelsTheTrackedDownloadAndOthersLeaveByTheirEntry() throws Exception {
        try (MediaRun.SlowLink link = new MediaRun.SlowLink()) {
            RecyclerView rv = open(23, 31, 29);
            View first = row(rv, 0);
            View last = row(rv, 2);
            first.findViewById(START).performClick();
            row(rv, 1).findViewById(START).performClick();
            last.findViewById(START).performClick(); // the download tracked last
            TestSupport.waitFor(() -> file(23).length() > 0 && file(31).length() > 0 && file(29).length() > 0);
            // Removing the tracked download cancels it and deletes its partial file.
            last.findViewById(REMOVE).performClick();
            TestSupport.waitFor(() -> !file(29).exists());
            first.findViewById(REMOVE).performClick(); // untracked: runs on
            // Both removed entries are gone, and the rewritten list has no trailing comma.
            assertEquals(entry(31), stored());
            link.release();
            // Download 23 still reaches its full 3120 bytes even though its entry was removed,
            // because only the tracked download was cancelled.
            TestSupport.waitFor(() -> stored().isEmpty() && file(23).length() == 3120);
            // The sleep and idle let adapter updates posted on completion run before the rows are
            // counted.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(0, rv.getAdapter().getItemCount());
        }
        assertServed(31);
    }

    @Test
    public void failedDownloadStopsItsPollerAndRowsNotStartedPollNothing() throws Exception {
        // 1560 bytes is half the 3120-byte file, so a row has a partial file on disk without ever
        // being started.
        Files.write(file(23).toPath(), new byte[1560]); // half of 23, left by an earlier stop
        RecyclerView rv = open(999, 23); // the backend has no file 999
        ProgressBar all = rv.getRootView().findViewById(R.id.progres);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, all.getProgress());
        row(rv, 0).findViewById(START).performClick();
        // Row 0 is id 999, so its start fails; the wait ends when AppStore.Downloading goes back
        // to false.
        TestSupport.waitFor(() -> !AppStore.Downloading);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(notes).getNotification(2377));
        assertEquals(0, all.getProgress());
    }
}
