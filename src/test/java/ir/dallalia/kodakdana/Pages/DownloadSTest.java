package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ir.dallalia.kodakdana.Activity.MediaRun;
import ir.dallalia.kodakdana.Activity.MusicPlayerActivityN;
import ir.dallalia.kodakdana.Activity.PlayActivity;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J28: the downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSTest {

    @Test
    public void tapPlaysByTypeAndLongPressDeletes() throws Exception {
        MediaRun.newUser();
        TestSupport.mediaInfo(4000);
        File song = MediaRun.fetch(AppStore.BASE_FILE + 23, "song.mp3");
        MediaRun.fetch(AppStore.BASE_FILE + 1, "clip.mp4");
        AppCompatActivity main = MediaRun.host(new DownloadS());
        RecyclerView list = main.findViewById(R.id.rec_download);

        MediaRun.touch(list, 1, false);
        Intent next = shadowOf(main).getNextStartedActivity();
        MusicPlayerActivityN player = Robolectric.buildActivity(MusicPlayerActivityN.class, next).setup().get();
        player.findViewById(R.id.dfbrhrththfn).performClick();
        MediaRun.assertPlays(player, song);
        MediaRun.touch(list, 0, false);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("clip.mp4", next.getStringExtra("EXTRACT_MOVE_ACT_PLAY_DOW"));

        MediaRun.touch(list, 1, true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertFalse(song.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
