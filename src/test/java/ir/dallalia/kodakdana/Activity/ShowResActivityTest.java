/*
 * Tests the package page built from the same intent extras that Pages.Main sends: its header, its
 * file list loaded page by page and the file page a row starts. It also covers the comment tabs,
 * where a sent comment appears first on a reopened page, playback of a voice comment, and the
 * heart that adds or removes only this package in the stored favourites. Other test classes reuse
 * packageIntent, open and alphabet to reach the package page.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Pages.MainTest;
import ir.dallalia.kodakdana.R;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The package page with its files and comment tabs, a voice comment's play button and the favourite heart. */
@RunWith(RobolectricTestRunner.class)
public class ShowResActivityTest {

    /** The extras that Pages.Main sends for a package of the backend's data. */
    public static Intent packageIntent(String id, String title, String price, String coin, String score) {
        // The description extra is built from the title, and the id also ends the image URL.
        return new Intent(RuntimeEnvironment.getApplication(), ShowResActivity.class).putExtra("URL_BACHGROUD_", AppStore.New_imag_product + id)
                .putExtra("TILTLE_BACHGROUD_", title).putExtra("ID_BACHGROUD_", id).putExtra("DES_BACHGROUD_", "بسته «" + title + "»")
                .putExtra("PRICE_BACHGROUD_", price).putExtra("Coin_BACHGROUD_", coin).putExtra("SCORE_BACHGROUD_", score);
    }

    public static ShowResActivity open(Intent i) {
        ShowResActivity a = Robolectric.buildActivity(ShowResActivity.class, i).setup().get();
        // Waits only for the adapter, not for rows, unlike the helper in PurchaseTest.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rec_show)).getAdapter() != null);
        return a;
    }

    public static ShowResActivity alphabet() {
        return open(packageIntent("1", "الفبای فارسی", "10000", "5", "10"));
    }

    @Before
    public void setUp() {
        MainTest.newUser();
    }

    @Test
    public void packagePageShowsHeaderFilesPageByPageAndItsCommentTabs() {
        ShowResActivity a = alphabet();
        View v = a.getWindow().getDecorView();
        // The four header views are joined with spaces; the buy label starts with a space, which
        // gives the double space before its text.
        assertEquals("الفبای فارسی سکه : 5 امتیاز : 10  پرداخت کامل 10000", MainTest.text(v, R.id.id_txt_sssss) + " "
                + MainTest.text(v, R.id.dfdffdf) + " " + MainTest.text(v, R.id.adfgdfggdf) + " " + MainTest.text(v, R.id.edrfghsdhgdfbdfbfr));
        RecyclerView files = a.findViewById(R.id.rec_show);
        // The first page holds 5 files.
        assertEquals(5, files.getAdapter().getItemCount());
        MainTest.pagesOnceAndShowsAFailedPage(a.findViewById(R.id.nested), files);
        MainTest.tap(files, 1);
        Intent file = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowToShowActivity.class.getName(), file.getComponent().getClassName());
        // Row 1 starts the file page with IDD "2" and its price, 3000, under the key
        // AppStore.Priceis0.
        assertEquals("2 3000", file.getStringExtra("IDD") + " " + file.getStringExtra(AppStore.Priceis0));

        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("نظرات ارسال نظر", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        RecyclerView comments = a.findViewById(R.id.rec_coment);
        waitFor(() -> comments.getAdapter() != null);
        // Comment count before sending, compared with a freshly opened page below.
        int before = comments.getAdapter().getItemCount();
        ((EditText) a.findViewById(R.id.ed_coment)).setText("درس اول عالی بود");
        a.findViewById(R.id.btn_coment).performClick();
        waitFor(() -> "نظر شما با موفقیت ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        // A new page loads the comments again; the newest comment comes first at row 0.
        RecyclerView newer = alphabet().findViewById(R.id.rec_coment);
        waitFor(() -> newer.getAdapter() != null);
        assertEquals(before + 1, newer.getAdapter().getItemCount());
        View mine = MainTest.row(newer, 0);
        assertEquals("درس اول عالی بود", MainTest.text(mine, R.id.row_coment_body));
        // a new user has filled no profile: the author shows nothing in place of the missing values
        assertEquals(" ", MainTest.text(mine, R.id.row_coment_name));
        assertEquals(" سال ", MainTest.text(mine, R.id.row_coment_age));
    }

    @Test
    public void voiceCommentPlaysThroughPlayAudioManagerToItsEnd() {
        // Package 13 has a voice comment in row 0.
        RecyclerView comments = open(packageIntent("13", "خرگوش مهربان", "10000", "5", "10")).findViewById(R.id.rec_coment);
        waitFor(() -> comments.getAdapter() != null);
        View row = MainTest.row(comments, 0);
        TextView state = row.findViewById(R.id.row_course_list_aprice);
        row.findViewById(R.id.row_coment_play).performClick();
        assertEquals("درحال پخش", state.getText().toString());
        // After a second of main-looper time the playback is over and the row's label returns to
        // its idle text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("نظر به صورت صوت", state.getText().toString());
    }

    private static String favouriteIds() throws Exception {
        // The favourites are a JSON array stored under AppStore.Select_Choser_bakhs; the ids are
        // joined by spaces in stored order, for example "12 1".
        JSONArray all = new JSONArray(new AppStore(RuntimeEnvironment.getApplication()).LoadFavorite(AppStore.Select_Choser_bakhs));
        String ids = "";
        for (int i = 0; i < all.length(); i++) ids += all.getJSONObject(i).getString("id") + " ";
        return ids.trim();
    }

    private static Object heart(ShowResActivity a) {
        Drawable d = a.findViewById(R.id.img_lik_show).getBackground();
        // Null when the heart has no background at all, which is how a package not yet liked
        // appears.
        return d == null ? null : shadowOf(d).getCreatedFromResId();
    }

    private static ShowResActivity sea() {
        return open(packageIntent("12", "دریا و ماهی‌ها", "20000", "10", "20"));
    }

    @Test
    public void heartAddsAndRemovesOnlyThisPackageById() throws Exception {
        // Liking package 12 first puts it alone in the favourites.
        sea().findViewById(R.id.img_lik_show).performClick();
        assertEquals("12", favouriteIds());
        ShowResActivity alphabet = alphabet();
        assertEquals(null, heart(alphabet));
        alphabet.findViewById(R.id.img_lik_show).performClick();
        // Package 1 is added after 12, keeping stored order.
        assertEquals("12 1", favouriteIds());
        assertEquals(R.drawable.ic_heart_fully, heart(alphabet));
        alphabet.findViewById(R.id.img_lik_show).performClick();
        // Removing package 1 leaves only 12, so removal matches the id and does not clear the
        // list.
        assertEquals("12", favouriteIds());
        assertEquals(R.drawable.ic_heart, heart(alphabet));
        // A newly opened page for package 12 still shows the full heart.
        assertEquals(R.drawable.ic_heart_fully, heart(sea()));
    }
}
