/*
 * Tests the file page reached from a row of the alphabet package: its access icon, the dialog that
 * plays a file online or adds it to the download list, and the checks that stop a file from being
 * added twice. The press helper taps the download view and, when given a dialog row, taps that row
 * too, then returns the activity that was started or null. Access is tested with the static VIP
 * flag and entries in AppStore.BOUGHT.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.DatumBought;
import ir.dallalia.kodakdana.Pages.MainTest;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file page: its access icon, playing online or adding to the download list. */
@RunWith(RobolectricTestRunner.class)
public class ShowToShowActivityTest {

    @Before
    public void setUp() {
        MainTest.newUser();
    }

    private static Intent fileOfAlphabet(int row) {
        // Each call opens a new alphabet page and taps the given row, returning the file page's
        // intent.
        ShowResActivity pack = ShowResActivityTest.alphabet();
        MainTest.tap((RecyclerView) pack.findViewById(R.id.rec_show), row);
        return shadowOf(pack).getNextStartedActivity();
    }

    private static ShowToShowActivity open(Intent i) {
        return Robolectric.buildActivity(ShowToShowActivity.class, i).setup().get();
    }

    private static Intent press(ShowToShowActivity a, int dialogRow) {
        a.findViewById(R.id.ln_download_back).performClick();
        // A dialogRow of 0 only opens the dialog, so the caller can inspect it.
        if (dialogRow != 0) ShadowDialog.getLatestDialog().findViewById(dialogRow).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static int icon(ShowToShowActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.img_download_ad)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freeFilePlaysOnlineOrGoesToTheDownloadList() {
        Intent file = fileOfAlphabet(0);
        ShowToShowActivity a = open(file);
        assertEquals(R.drawable.aaaaaaaaaaa, icon(a));
        Intent play = press(a, R.id.ln_play_);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // Row 0 is file 1; the play URL is the file base, the id and the current API token.
        assertEquals(AppStore.BASE_FILE + "1?api_token=" + AppStore.TOKEN, play.getStringExtra("EXTRACT_MOVE_ACT_PLAY_ONLINE"));
        // The file page closes after starting the player.
        assertTrue(a.isFinishing());

        assertEquals(DownloadManagerActivity.class.getName(), press(open(file), R.id.ln_play_of).getComponent().getClassName());
        // The download list is stored as a string whose entries start with the id followed by
        // "###".
        assertTrue(new AppStore(a).LoadMyShereKES(AppStore.DOWNLOAD_LIST).startsWith("1###"));
    }

    @Test
    public void listAndDownloadChecksCompareWholeIdsAndNames() throws Exception {
        Intent one = fileOfAlphabet(0);
        // A copy of file 1's intent, changed to id 12 with its own name.
        Intent twelve = new Intent(one).putExtra("IDD", "12").putExtra("Name", "قسمت 1 دنیای حیوانات");
        press(open(twelve), R.id.ln_play_of);
        press(open(one), R.id.ln_play_of);
        AppStore store = new AppStore(RuntimeEnvironment.getApplication());
        String list = store.LoadMyShereKES(AppStore.DOWNLOAD_LIST);
        // After adding 12 and then 1, entry 1 is at the start and 12 follows after a comma, so 12
        // did not count as 1 already present.
        assertTrue(list, list.startsWith("1###") && list.contains(",12###"));
        press(open(twelve), R.id.ln_play_of);
        assertEquals("این فایل را قبلا به لیست خود افزوده بودین", ShadowToast.getTextOfLatestToast());
        // The refused duplicate leaves the stored list unchanged.
        assertEquals(list, store.LoadMyShereKES(AppStore.DOWNLOAD_LIST));

        // a downloaded file whose name holds this file's name is another file: the dialog is offered
        new File(Utils.getRootDirPath(RuntimeEnvironment.getApplication()), one.getStringExtra("Name") + "0.mp4").createNewFile();
        // A second press on file 1 starts nothing and shows the dialog again.
        assertEquals(null, press(open(one), 0));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ln_play_));
    }

    @Test
    public void paidFileIsOpenOnlyWhenVipOrItsPackageOrItselfIsBought() {
        Intent file = fileOfAlphabet(1);
        ShowToShowActivity a = open(file);
        assertEquals(R.drawable.sssssssssss, icon(a));
        press(a, 0);
        // A locked file opens the purchase dialog, which holds the invite-code check image.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fgnsfgnsgn));

        AppStore.Permission_VIP = "1";
        assertEquals(R.drawable.aaaaaaaaaaa, icon(open(file)));
        AppStore.Permission_VIP = "0";
        // A bought entry for file_id "2", the file on row 1, unlocks it.
        AppStore.BOUGHT.add(new Gson().fromJson("{\"id\":1001,\"file_id\":\"2\"}", DatumBought.class));
        assertEquals(R.drawable.aaaaaaaaaaa, icon(open(file)));
        AppStore.BOUGHT.clear();
        // A bought entry for product_id 1, the alphabet package, unlocks its files too.
        AppStore.BOUGHT.add(new Gson().fromJson("{\"id\":1002,\"product_id\":1}", DatumBought.class));
        ShowToShowActivity p = open(file);
        assertEquals(R.drawable.aaaaaaaaaaa, icon(p));
        press(p, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ln_play_));
    }
}
