/*
 * Checks the downloads tab against files of set sizes written into the app's download directory.
 * Rows show each size in MB, and a tap opens the music player for an mp3 or PlayActivity for an
 * mp4. A long press deletes a file through a dialog. MediaRun supplies the new user, the hosting
 * activity, touches and playback checks, and TestSupport.mediaInfo(4000) is called before any file
 * is made.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Activity.MediaRun;
import ir.dallalia.kodakdana.Activity.MusicPlayerActivityN;
import ir.dallalia.kodakdana.Activity.PlayActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.utils.Utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSTest {

    /** A downloaded file of this many MB, named as the downloads keep them. */
    static File file(String name, double mb) throws Exception {
        // Files are placed directly in Utils.getRootDirPath, the directory the tab lists.
        File f = new File(Utils.getRootDirPath(RuntimeEnvironment.getApplication()), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the exact size without writing any content: 2.5 MB is 2.5 × 1024 ×
            // 1024 = 2,621,440 bytes.
            r.setLength((long) (mb * 1024 * 1024));
        }
        return f;
    }

    static String text(RecyclerView list, int pos, int id) {
        return ((TextView) MediaRun.row(list, pos).findViewById(id)).getText().toString();
    }

    @Test
    public void tapPlaysByTypeInTheListsOrderAndLongPressDeletes() throws Exception {
        MediaRun.newUser();
        TestSupport.mediaInfo(4000);
        file("a.mp4", 2.5);
        File b = file("b.mp3", 1.5);
        File c = file("c.d.mp3", 3); // a name with a dot of its own
        AppCompatActivity main = MediaRun.host(new DownloadS());
        RecyclerView list = main.findViewById(R.id.rec_download);
        // Rows come in the order a, b, then c.d, and sizes are shown with two decimals, so 1.5 MB
        // reads 1.50 MB.
        assertEquals("حجم فایل : 2.50 MB", text(list, 0, R.id.txt_size));
        assertEquals("حجم فایل : 1.50 MB", text(list, 1, R.id.txt_size));
        assertEquals("حجم فایل : 3.00 MB", text(list, 2, R.id.txt_size));

        // false is a plain tap; the true used further down is a long press.
        MediaRun.touch(list, 1, false);
        MusicPlayerActivityN player = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // This button starts the tapped file b, and the next button moves on to the following
        // file, c.d.mp3.
        player.findViewById(R.id.dfbrhrththfn).performClick();
        MediaRun.assertPlays(player, b);
        player.findViewById(R.id.dfbrhrthtdddddhfn).performClick();
        MediaRun.assertPlays(player, c);
        MediaRun.touch(list, 2, false); // the last row, with auto-play off: the same file again at its end
        player = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(main).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.dfbrhrththfn).performClick();
        // After this toggle, idling 4300 ms runs playback to its end, and the player must still
        // hold c.
        player.findViewById(R.id.dfmnbvjkahdefnvkadbf).performClick();
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        MediaRun.assertPlays(player, c);
        MediaRun.touch(list, 0, false);
        // An mp4 goes to PlayActivity with its bare file name in EXTRACT_MOVE_ACT_PLAY_DOW.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a.mp4", next.getStringExtra("EXTRACT_MOVE_ACT_PLAY_DOW"));

        MediaRun.touch(list, 1, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertFalse(b.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
