/*
 * Robolectric tests of MainActivity's Main tab and the category screen it leads to: the banner
 * pager, the best-packages list, the category tiles, the first-run invite dialog, the floating
 * menu, and category paging and failure toasts when the token is refused. Before each test, setUp
 * calls newUser, which signs a fresh phone number in through TestSupport, resets the AppStore
 * statics that screens pass to each other, and turns the music off. Answers come from the backend
 * on other threads, so each step that needs data polls with waitFor, which keeps idling the main
 * looper. The public static helpers (row, tap, assertPackage, scrollToBottom, expireToken,
 * pagesOnceAndShowsAFailedPage) are written so other test classes can call them.
 */
package ir.dallalia.kodakdana.Pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Activity.AboutActivity;
import ir.dallalia.kodakdana.Activity.ResponsAnserActivity;
import ir.dallalia.kodakdana.Activity.SerachResActivity;
import ir.dallalia.kodakdana.Activity.ShowResActivity;
import ir.dallalia.kodakdana.Ap.AppStore;
import org.robolectric.RuntimeEnvironment;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Main tab of MainActivity and its category list, signed in as a new user. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Seeded from nanoTime modulo 1,000,000 so that each JVM run starts from a different six-digit
     * number. newUser increments it before every sign-up, so users in one run never share a phone.
     */
    private static int phone = (int) (System.nanoTime() % 1000000);

    /** Signs a new phone in (numbers of its own) and resets what the screens hand each other. */
    public static void newUser() {
        // Robolectric has no media decoder, so every MediaPlayer that opens a file is told it
        // lasts 300 ms.
        TestSupport.mediaInfo(300);
        // The modulo keeps the counter to six digits and %06d pads it with zeros. For example,
        // phone 41 becomes 42, formatted as "09166000042".
        TestSupport.signIn(String.format("09166%06d", ++phone % 1000000));
        // These AppStore fields are static and outlive a test within the JVM, so purchases or VIP
        // status from an earlier test would otherwise show up on this user's screens.
        AppStore.BOUGHT.clear();
        AppStore.Permission_VIP = "0";
        // the app's music off: its endless loop is not what these screens are about
        new AppStore(RuntimeEnvironment.getApplication()).SAVESHAREPREFRENCE("0", AppStore.OFF_SOUND);
    }

    /**
     * setup() runs the activity through create, start, resume and visible. The method then returns
     * only once rec_main_ has an adapter, so callers can read its rows straight away.
     */
    static MainActivity openMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rec_main_)).getAdapter() != null);
        return a;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay the list out by itself here. Measuring at exactly 480 px wide with
     * an UNSPECIFIED height (a spec of 0) lets the list lay out rows for its full height. Without
     * this, findViewHolderForAdapterPosition returns null and the method throws
     * NullPointerException for a row that was never bound.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on a row, as RecyclerItemClickListener reads it. */
    public static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates, which is where the touch events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down at 0 ms and up at 50 ms at the same point reads as a short tap, well under the
        // long-press timeout, so item-touch listeners see a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The activity opened the package page with these extras: id, title, price, coin, score. */
    public static void assertPackage(Activity from, String... extras) {
        // getNextStartedActivity removes the intent it returns. Each call therefore consumes one
        // started activity, and an earlier unconsumed start would be checked here instead.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(ShowResActivity.class.getName(), i.getComponent().getClassName());
        // Keys are spelled as the screens write them. extras must hold at least five values in
        // this order, or the loop throws ArrayIndexOutOfBoundsException. Each failure message
        // names the key that differed.
        String[] keys = {"ID_BACHGROUD_", "TILTLE_BACHGROUD_", "PRICE_BACHGROUD_", "Coin_BACHGROUD_", "SCORE_BACHGROUD_"};
        for (int k = 0; k < keys.length; k++) assertEquals(keys[k], extras[k], i.getStringExtra(keys[k]));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        newUser();
    }

    @Test
    public void bannerShowsItsPagesOpensTheLinkAndAdvances() {
        MainActivity a = openMain();
        ViewPager pager = a.findViewById(R.id.viewpagher);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The page checked is the pager's last added child, the one expected to carry the
        // Instagram text.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("ما را در اینستاگرام دنبال کنید", text(page, R.id.txt_slider));
        waitFor(() -> ((ImageView) page.findViewById(R.id.img_slider)).getDrawable() != null);
        page.performClick();
        // Clicking the page starts an intent whose data is the link.
        assertEquals("https://www.instagram.com/example_channel", next(a).getDataString());
        // Passes only if the pager moves on by itself within waitFor's 15 s limit.
        int first = pager.getCurrentItem();
        waitFor(() -> pager.getCurrentItem() != first);
    }

    @Test
    public void bestPackageOpensItsPageWithCoinAndScore() {
        MainActivity a = openMain();
        RecyclerView list = a.findViewById(R.id.rec_main_);
        assertEquals(6, list.getAdapter().getItemCount());
        tap(list, 0);
        assertPackage(a, "1", "الفبای فارسی", "10000", "5", "10");
    }

    @Test
    public void categoryTilesOpenTheirListWithTheirOwnCoverAndDescription() {
        MainActivity a = openMain();
        // Each tile row gives: the view id name, the expected SEARCH extra, the category number in
        // the cover URL, and the start of its description.
        String[][] tiles = {{"ln_tahlil", "film", "2", "فیلم"}, {"ln_ghese", "ghese", "3", "قصه"}, {"ln_pakage", "packge", "1", "دوره"}};
        Intent i = null;
        for (String[] tile : tiles) {
            View v = a.findViewById(a.getResources().getIdentifier(tile[0], "id", a.getPackageName()));
            // Cleared so the wait below ends only on this tile's own description, not the previous
            // tile's.
            AppStore.DEC_SEARCH = null;
            waitFor(() -> { // until the descriptions have arrived
                v.performClick();
                return AppStore.DEC_SEARCH != null;
            });
            // i is overwritten on each pass, so after the loop it holds the last tile's intent
            // ("packge"), which opens the course list below.
            i = next(a);
            assertEquals(tile[1], i.getStringExtra("SEARCH"));
            assertTrue(AppStore.URL_SEARCH, AppStore.URL_SEARCH.contains("/class/cover/" + tile[2] + "?"));
            assertTrue(AppStore.DEC_SEARCH, AppStore.DEC_SEARCH.startsWith(tile[3]));
        }
        SerachResActivity courses = Robolectric.buildActivity(SerachResActivity.class, i).setup().get();
        View screen = courses.getWindow().getDecorView();
        // Checks the toolbar title and the shortened description in one assertion by joining them
        // with a space. The description is cut to its first 100 characters plus "...", so this
        // case needs a description longer than 100 characters, or substring throws.
        assertEquals("دوره‌ها " + AppStore.DEC_SEARCH.substring(0, 100) + "...", text(screen, R.id.txt_toolbar) + " " + text(screen, R.id.txt_dec_search));
        // The "more" control replaces the shortened text with the whole description.
        courses.findViewById(R.id.in_click_more_).performClick();
        assertEquals(AppStore.DEC_SEARCH, text(screen, R.id.txt_dec_search));
        RecyclerView list = courses.findViewById(R.id.rec_search);
        waitFor(() -> list.getAdapter() != null);
        // Position 1 is the second course, package 2.
        tap(list, 1);
        assertPackage(courses, "2", "اعداد و شمارش", "15000", "6", "12");
    }

    @Test
    public void expiredTokenShowsOneFailureForThePackagesAndOneForTheCategories() {
        // Stores a token the backend refuses, so both the package request and the category request
        // fail.
        new AppStore(RuntimeEnvironment.getApplication()).SAVESHAREPREFRENCE("expired", "Key_TOKEN");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for exactly two toasts: one failure for the packages and one for the categories.
        waitFor(() -> ShadowToast.shownToastCount() == 2); // each asked once, not again and again
        assertTrue(ShadowToast.showedToast("لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست"));
    }

    /** Scrolls the page to its bottom, as a finger would, once the rows are laid out. */
    public static void scrollToBottom(NestedScrollView page) {
        // Idling 100 ms first lets rows posted to the looper be laid out, so the child's height
        // covers them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // View.scrollTo does nothing when the position is unchanged. Going to the top first makes
        // the second call a real scroll that reaches scroll listeners, even when the page is
        // already at the bottom.
        page.scrollTo(0, 0);
        page.scrollTo(0, page.getChildAt(0).getHeight());
    }

    /** The token expires: the next request is refused. Returns the token to restore. */
    public static String expireToken() {
        AppStore store = new AppStore(RuntimeEnvironment.getApplication());
        // The current token is read before it is overwritten so the caller can put it back.
        String token = store.LoadMyShereKES("Key_TOKEN");
        store.SAVESHAREPREFRENCE("expired", "Key_TOKEN");
        return token;
    }

    /** A page that fails shows the failure once; two scrolls to the bottom before an answer ask for the next page once. */
    public static void pagesOnceAndShowsAFailedPage(NestedScrollView page, RecyclerView list) {
        String token = expireToken();
        // With the token refused, reaching the bottom asks for page two, and that request fails.
        scrollToBottom(page);
        waitFor(() -> "اتصال به سرور ممکن نیست".equals(ShadowToast.getTextOfLatestToast()));
        // settle gives any repeated request a second to show up; the list must still hold the
        // first page's 5 rows.
        TestSupport.settle();
        assertEquals(5, list.getAdapter().getItemCount());
        new AppStore(RuntimeEnvironment.getApplication()).SAVESHAREPREFRENCE(token, "Key_TOKEN");
        // Token restored. The page then reaches the bottom twice before the answer arrives, and
        // the list must grow by exactly one page (5 to 6), not two.
        scrollToBottom(page);
        page.scrollTo(0, 0);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        TestSupport.settle();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryListShowsAShortDescriptionWholeAndPagesOnAtTheBottomUntilTheLast() {
        // Counts Volley dispatcher and "pool-" threads before the screen opens, to check later
        // that closing it stops the threads it started.
        int threads = TestSupport.screenThreads();
        // Shorter than 100 characters, so the screen shows it whole with no "...".
        AppStore.DEC_SEARCH = "فیلم‌های کوتاه";
        ActivityController<SerachResActivity> c = Robolectric.buildActivity(SerachResActivity.class, new Intent().putExtra("SEARCH", "film")).setup();
        SerachResActivity a = c.get();
        assertEquals(AppStore.DEC_SEARCH, text(a.getWindow().getDecorView(), R.id.txt_dec_search));
        RecyclerView list = a.findViewById(R.id.rec_search);
        waitFor(() -> list.getAdapter() != null);
        // The film category's first page has 5 rows and its second page 1.
        assertEquals(5, list.getAdapter().getItemCount());
        pagesOnceAndShowsAFailedPage(a.findViewById(R.id.nested), list);
        // After the last page, one more scroll to the bottom must leave the list at 6 rows.
        scrollToBottom(a.findViewById(R.id.nested));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6, list.getAdapter().getItemCount());
        c.destroy(); // its request queue stops with it
        // Passes once the screen's threads have stopped, leaving no more than were alive before it
        // opened.
        waitFor(() -> TestSupport.screenThreads() <= threads);
    }

    /**
     * Returns the first dialog still showing that contains the invite code field, or null if there
     * is none.
     */
    private static Dialog invite() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.ed_code) != null) return d;
        }
        return null;
    }

    @Test
    public void firstRunInviteDialogIgnoresEmptyRefusesAMadeUpCodeAcceptsACodeAndRefusesASecond() {
        MainActivity a = openMain();
        Dialog d = invite();
        // With the field empty, the check does nothing and the dialog stays open.
        d.findViewById(R.id.ln_cheak).performClick();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.ed_code)).setText("NOSUCH77");
        d.findViewById(R.id.ln_cheak).performClick();
        // A code the backend does not know gives a refusal toast and leaves the dialog open.
        waitFor(() -> "کد دعوت صحیح نمیباشد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.ed_code)).setText("DANA1001");
        d.findViewById(R.id.ln_cheak).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals("تبریک!  با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // An accepted code is stored under INVIAT_CODE_ and the dialog closes.
        assertEquals("DANA1001", new AppStore(a).LoadMyShereKES(AppStore.INVIAT_CODE_));

        openMain();
        // A second launch shows no invite dialog; the next steps show this depends on the
        // FIRSTRUNA preference.
        assertEquals(null, invite()); // not on a later run
        // commit() writes synchronously, so the next openMain already sees the preference gone, as
        // after a fresh install.
        PreferenceManager.getDefaultSharedPreferences(a).edit().remove("FIRSTRUNA").commit(); // a new install
        openMain();
        Dialog again = invite();
        ((EditText) again.findViewById(R.id.ed_code)).setText("DANA1002");
        again.findViewById(R.id.ln_cheak).performClick();
        // String.valueOf turns a missing toast into "null" so startsWith never meets null. This
        // user has already used a code, so a second valid code is refused and the dialog stays
        // open.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("شما یک بار"));
        assertTrue(again.isShowing());
    }

    @Test
    public void floatingMenuOpensAboutAndSupport() {
        MainActivity a = openMain();
        // The centre button opens the floating menu; left then opens About and right opens the
        // support dialog.
        a.findViewById(R.id.ln_main_center).performClick();
        a.findViewById(R.id.ln_main_left).performClick();
        assertEquals(AboutActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.ln_main_right).performClick();
        Dialog support = ShadowDialog.getLatestDialog();
        // One support option opens ResponsAnserActivity, and the other starts a Telegram link
        // intent.
        support.findViewById(R.id.dfbdfhgh).performClick();
        assertEquals(ResponsAnserActivity.class.getName(), next(a).getComponent().getClassName());
        support.findViewById(R.id.dfgdgdgd).performClick();
        assertEquals("tg://resolve?domain=sample_channel", next(a).getDataString());
    }
}
