/*
 * Drives the Hobby tab and the screens it opens. Behind a VPN or without network, the tab's
 * loading dialog closes with a toast. HobbyActivity rows download through a dialog with start,
 * pause, resume and cancel. ShowHobbyActivity lists the Hobby folder's files with size and type
 * and opens them in the player or the package installer. The helpers take a fresh user to
 * HobbyActivity, tap a row to get its dialog's buttons, and download then reopen a row to reach
 * ShowHobbyActivity.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Pages.Hobby;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.utils.Utils;
import standins.StandIns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Hobby tab, HobbyActivity's downloads (PRDownloader) and ShowHobbyActivity. */
@RunWith(RobolectricTestRunner.class)
public class HobbyActivityTest {
    private static final int ROWS = R.id.sdgfdsggrgxvergerg;
    /**
     * The Hobby folder under the app's external files dir, where downloads land and from which
     * ShowHobbyActivity lists files.
     */
    private final File dir = new File(Utils.getRootDirPathHobby(RuntimeEnvironment.getApplication()));

    /** A new user on the Hobby tab: once its list arrived, the tile opens HobbyActivity. */
    private static HobbyActivity tab(int tile) {
        MediaRun.newUser();
        Activity host = MediaRun.host(new Hobby());
        // The tab's loading dialog closes once its list has arrived, so the tile is clicked only
        // after that.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        host.findViewById(tile).performClick();
        return Robolectric.buildActivity(HobbyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps row pos; returns the download dialog's start and cancel buttons. */
    private static Button[] tap(HobbyActivity h, int pos) {
        MediaRun.touch(h.findViewById(ROWS), pos, false);
        Dialog d = ShadowDialog.getLatestDialog();
        // Index 0 starts, pauses and resumes according to its label; index 1, the button with the
        // stop id, cancels.
        return new Button[]{d.findViewById(R.id.row_download_list_img_btn_start), d.findViewById(R.id.row_download_list_img_btn_stop)};
    }

    private static String text(Activity a, int list, int pos, int id) {
        return ((TextView) MediaRun.row(a.findViewById(list), pos).findViewById(id)).getText().toString();
    }

    /** Downloads row pos; the next tap on it finds the file and opens the downloaded list. */
    private static ShowHobbyActivity downloadAndOpen(HobbyActivity h, int pos) {
        tap(h, pos)[0].performClick();
        // The dialog closes when the download ends, so the second touch finds the file and starts
        // ShowHobbyActivity instead of the dialog.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        MediaRun.touch(h.findViewById(ROWS), pos, false);
        return Robolectric.buildActivity(ShowHobbyActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
    }

    @Test
    public void hobbyTabClosesItsDialogBehindAVpnAndWithoutNetwork() {
        MediaRun.newUser();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports a VPN transport, which VpnCheck reads on API 23 and up.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        MediaRun.host(new Hobby());
        // Behind a VPN the tab shows cant_connet_server and its loading dialog is closed.
        assertEquals(app.getString(R.string.cant_connet_server), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // New capabilities without the VPN transport let the tab past the VPN check again.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // With StandIns stopped the request fails, and the failure toast comes from a callback, so
        // the test waits for it.
        StandIns.stop();
        try {
            MediaRun.host(new Hobby());
            TestSupport.waitFor(() -> "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Runs even when an assertion fails, so later tests start after TestSupport.standIns()
            // again.
            TestSupport.standIns();
        }
    }

    @Test
    public void audioHobbyDownloadsThenPlaysFromTheList() throws Exception {
        TestSupport.mediaInfo(4000);
        HobbyActivity h = tab(R.id.voice_ln_hobby);
        ImageView icon = MediaRun.row(h.findViewById(ROWS), 0).findViewById(R.id.row_coursef_lifgjhst_icon);
        assertEquals(R.drawable.ii_voice, shadowOf(icon.getDrawable()).getCreatedFromResId());
        File f = new File(dir, text(h, ROWS, 0, R.id.txt_name_file_iiii) + ".mp3");
        try (RandomAccessFile clip = new RandomAccessFile(new File(dir, "a.mp4"), "rw")) {
            // 2 * 1024 * 1024 bytes shows as "2.00 MB" in row 0 below, so the size text divides by
            // 1024 twice.
            clip.setLength(2 * 1024 * 1024); // a video hobby listed before the audio one
        }
        ShowHobbyActivity shown = downloadAndOpen(h, 0);
        assertArrayEquals(MediaRun.served("sample.mp3"), Files.readAllBytes(f.toPath()));
        assertEquals("حجم فایل : 2.00 MB", text(shown, R.id.adsfgbadfbarthnbrd, 0, R.id.txt_size));
        assertEquals("صوت", text(shown, R.id.adsfgbadfbarthnbrd, 1, R.id.txt_tpe));
        // Touching row 1, the audio file, starts MusicPlayerActivityN, which is then built from
        // that intent.
        MediaRun.touch(shown.findViewById(R.id.adsfgbadfbarthnbrd), 1, false);
        MusicPlayerActivityN p = Robolectric.buildActivity(MusicPlayerActivityN.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        p.findViewById(R.id.dfbrhrththfn).performClick();
        MediaRun.assertPlays(p, f);
        p.findViewById(R.id.dfmnbvjkahdefnvkadbf).performClick(); // single repeat: the same file again at its end
        // 4300 ms of main-looper time runs past the 4000 given to mediaInfo, and with repeat on
        // the same file must be playing again.
        ShadowLooper.idleMainLooper(4300, TimeUnit.MILLISECONDS);
        MediaRun.assertPlays(p, f);
    }

    @Test
    public void downloadCancelsAndPausesAndResumes() throws Exception {
        HobbyActivity h = tab(R.id.video_ln_hobby);
        File first = new File(dir, text(h, ROWS, 0, R.id.txt_name_file_iiii) + ".mp4");
        File second = new File(dir, text(h, ROWS, 1, R.id.txt_name_file_iiii) + ".mp4");
        // The start button shows this text while its download runs.
        String pause = h.getString(R.string.pause);
        try (MediaRun.SlowLink link = new MediaRun.SlowLink()) {
            Button[] b = tap(h, 1);
            b[0].performClick();
            TestSupport.waitFor(() -> second.length() > 0 && b[0].getText().toString().equals(pause));
            // Cancelling sets the label back to start and deletes the partial file.
            b[1].performClick();
            TestSupport.waitFor(() -> b[0].getText().toString().equals(h.getString(R.string.start)));
            assertFalse(second.exists());

            Button[] c = tap(h, 0);
            c[0].performClick();
            TestSupport.waitFor(() -> first.length() > 0 && c[0].getText().toString().equals(pause));
            c[0].performClick();
            TestSupport.waitFor(() -> c[0].getText().toString().equals(h.getString(R.string.resume)));
            int shown = ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progressBarOne)).getProgress();
            // The bar shows the written share of the full size in whole percent, using integer
            // division: 1000 of 4000 bytes gives 25.
            assertEquals(first.length() * 100 / MediaRun.served("sample.mp4").length, shown);
            ShadowDialog.getLatestDialog().dismiss();
            Button[] d = tap(h, 1); // another item's dialog, while the first one's download is paused
            d[0].performClick();
            TestSupport.waitFor(() -> second.length() > 0 && d[0].getText().toString().equals(pause));
            // Starting the other download leaves the paused one still showing resume.
            assertEquals(h.getString(R.string.resume), c[0].getText().toString());
            link.release();
            // Resuming after release finishes the first file; the dialog closes and the file
            // reaches the full served length.
            c[0].performClick();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && first.length() == MediaRun.served("sample.mp4").length);
        }
        assertArrayEquals(MediaRun.served("sample.mp4"), Files.readAllBytes(first.toPath()));
        // The second download, started while the first was paused, also completes once the link is
        // released.
        assertArrayEquals(MediaRun.served("sample.mp4"), Files.readAllBytes(second.toPath()));
    }

    @Test
    public void downloadedGameOpensTheInstaller() {
        // A downloaded game row opens the installer: the started intent has the APK MIME type and
        // a content URI with the authority asserted below.
        ShowHobbyActivity shown = downloadAndOpen(tab(R.id.game_ln_hobby), 0);
        assertEquals("بازی", text(shown, R.id.adsfgbadfbarthnbrd, 0, R.id.txt_tpe));
        MediaRun.touch(shown.findViewById(R.id.adsfgbadfbarthnbrd), 0, false);
        Intent install = shadowOf(shown).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("ir.dallalia.kodakdana.ir.dallalia.kodakdana.provider", install.getData().getAuthority());
    }

    @Test
    public void downloadedListReadsTheTypeAfterTheLastDot() throws Exception {
        // One name has a dot inside it and the other has none.
        assertTrue(new File(dir, "Song 1.2.mp3").createNewFile() && new File(dir, "notes").createNewFile());
        ShowHobbyActivity shown = Robolectric.buildActivity(ShowHobbyActivity.class).setup().get();
        // The name is the text before the last dot and the type comes from what follows it, so
        // "Song 1.2.mp3" shows name "Song 1.2" with the audio type.
        assertEquals("Song 1.2 صوت", text(shown, R.id.adsfgbadfbarthnbrd, 0, R.id.txt_name_file_iiii) + " "
                + text(shown, R.id.adsfgbadfbarthnbrd, 0, R.id.txt_tpe));
        // A file with no dot keeps its whole name.
        assertEquals("notes", text(shown, R.id.adsfgbadfbarthnbrd, 1, R.id.txt_name_file_iiii));
    }
}
