/*
 * Robolectric tests of the MP4 list screen and PlayActivity. They check which URI the activity's
 * VideoView is started on, both for a row tap and for each intent extra the activity reads.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The MP4 list and the video player. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void setUp() {
        MediaRun.newUser();
    }

    /** What the started video view plays. */
    private static String plays(Intent i) {
        ShadowVideoView v = shadowOf((VideoView) Robolectric.buildActivity(PlayActivity.class, i).setup().get().findViewById(R.id.videoView));
        // The video view must already be started when setup() returns.
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        return v.getVideoURIString();
    }

    @Test
    public void mp4ListRowPlaysTheDownloadedFile() throws Exception {
        File c = MediaRun.fetch(AppStore.BASE_FILE + 1, "c.mp4");
        File de = MediaRun.fetch(AppStore.BASE_FILE + 1, "d.e.mp4");
        MediaRun.fetch(AppStore.BASE_FILE + 23, "a.mp3");
        // An mp3 and a file with no extension sit beside the two MP4s. The count of 2 shows both
        // are left out, while d.e.mp4, with its extra dot, stays in.
        assertTrue(new File(c.getParentFile(), "notes").createNewFile());
        MP4Activity list = Robolectric.buildActivity(MP4Activity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rec_mp4);
        assertEquals(2, rows.getAdapter().getItemCount());
        MediaRun.touch(rows, 0, false);
        assertEquals(c.getPath(), plays(shadowOf(list).getNextStartedActivity()));
        MediaRun.touch(rows, 1, false);
        assertEquals(de.getPath(), plays(shadowOf(list).getNextStartedActivity()));
    }

    @Test
    public void playsHobbyFilesDownloadsAndStreams() throws Exception {
        File h = MediaRun.fetch(AppStore.BASE_Hobby + 7, "h.mp4");
        File s = MediaRun.fetch(AppStore.BASE_FILE + 23, "s.mp3");
        // With HOB set, the name is looked up in the hobby download folder; without it, in the
        // main folder, whatever the extension.
        assertEquals(h.getPath(), plays(new Intent().putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", "h.mp4").putExtra("HOB", "HOB")));
        assertEquals(s.getPath(), plays(new Intent().putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", "s.mp3")));
        // A streaming address passes through unchanged as the video URI.
        String online = AppStore.BASE_FILE + 1 + AppStore.api_token + AppStore.TOKEN;
        assertEquals(online, plays(new Intent().putExtra("EXTRACT_MOVE_ACT_PLAY_ONLINE", online)));
    }
}
