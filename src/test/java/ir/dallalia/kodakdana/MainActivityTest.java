/*
 * Runs MainActivity as a freshly signed-in user against the backend from TestSupport.standIns().
 * It checks the header, the bottom tabs, the drawer rows, the background music with
 * SettingActivity's switch, and the back key. Screens launched through start() are recorded so
 * reset() can destroy them all; reset() also restores the static VIP and payment flags after every
 * test. The public static helpers (start, text, tap, json, row) are shared with other test classes
 * such as InvaitTest. header() and the tab test hold the backend object's lock so that its answers
 * arrive late.
 */
package ir.dallalia.kodakdana;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.dallalia.kodakdana.Activity.*;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Pages.*;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import saman.zamani.persiandate.PersianDate;
import standins.Gateways;

import static ir.dallalia.kodakdana.TestSupport.signIn;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's header, tabs, drawer, music (and SettingActivity's switch) and back, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void host() {
        TestSupport.standIns();
        TestSupport.mediaInfo(1000);
    }

    /**
     * Static so the static start() can record controllers; reset() empties it after every test, so
     * no activity outlives its test.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void reset() {
        // Restores statics a test can change: the header sets Permission_VIP from the end date,
        // and PAID is switched on around a payment.
        AppStore.Permission_VIP = "0";
        Gateways.PAID = false;
        // Runs each screen through pause, stop and destroy, in lifecycle order.
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy(); // their animations stop with them
        started.clear();
    }

    public static MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    public static State music(MainActivity a) {
        // a.mp is the activity's media player, and its shadow state distinguishes STARTED from END
        // without real audio.
        return shadowOf(a.mp).getState();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String jalali(LocalDate d) {
        // The three parts are joined as plain ints, with no zero padding, so an array {y, m, d}
        // becomes y/m/d in the form the header shows.
        int[] j = new PersianDate().toJalali(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        return j[0] + "/" + j[1] + "/" + j[2];
    }

    /** Taps this row as a finger would, half a second after the last tap. */
    public static void tap(RecyclerView rv, int position) {
        // Scrolling first makes sure the row has a view holder; without one,
        // findViewHolderForAdapterPosition returns null.
        rv.scrollToPosition(position);
        // Spacing taps half a second apart lets a click handler that ignores rapid repeats still
        // accept this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Aims at the row's centre in the list's coordinates: a row with top 100 and height 60 is
        // touched at y 130.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart count as a tap, not a long press or a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs any work the tap posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: draws a second of frames, which moves the drawer's animation on. */
    public static void frames(Activity a) {
        // The 10 by 10 bitmap is only a drawing target, and its pixels are never read.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the clock by 960 ms, with a draw after each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(c);
        }
    }

    /** The backend as any client reaches it: GET, or POST of form fields. */
    public static byte[] http(String path, String... form) throws IOException {
        Request.Builder r = new Request.Builder().url(AppStore.BASE + path);
        FormBody.Builder b = new FormBody.Builder();
        // form holds name, value pairs in order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        // Any form field makes the request a POST, and none makes it a GET. The body is returned
        // whole with no status check, so an error page also comes back as bytes.
        return new OkHttpClient().newCall(form.length > 0 ? r.post(b.build()).build() : r.build()).execute().body().bytes();
    }

    public static JSONObject json(String path, String... form) throws Exception {
        // The body is decoded as UTF-8, and a body that is not a JSON object throws JSONException.
        return new JSONObject(new String(http(path, form), "UTF-8"));
    }

    public static View row(MainActivity a, int position) {
        // Only laid-out rows have view holders, so a row off screen gives a NullPointerException
        // here.
        return ((RecyclerView) a.findViewById(R.id.rec_nav)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts from the stored token alone, the answers coming after the first frame, and waits for the header. */
    private static MainActivity header() {
        AppStore.TOKEN = "";
        MainActivity a;
        synchronized (TestSupport.standIns().backend) {
            a = start();
        }
        // Both the end date and the score are waited for before either is compared.
        waitFor(() -> text(a, R.id.txt_user_main_ex).length() > 0 && text(a, R.id.txt_user_main_score).length() > 0);
        return a;
    }

    @Test
    public void headerShowsUserEndDateAndInboxBadge() {
        // For a newly signed-up user, the end date is the day before today and VIP stays at 0.
        signIn("09125550701");
        MainActivity a = header();
        assertEquals("نام   کاربری", text(a, R.id.txt_user_main));
        assertEquals(" امتیاز 0", text(a, R.id.txt_user_main_score));
        assertEquals(" تاریخ پایان دوره :  " + jalali(LocalDate.now().minusDays(1)), text(a, R.id.txt_user_main_ex));
        assertEquals("0", AppStore.Permission_VIP);
        // The profile picture counts as loaded once it becomes a BitmapDrawable, and the inbox
        // badge on drawer row 1 must become visible.
        waitFor(() -> ((ImageView) a.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        waitFor(() -> row(a, 1).findViewById(R.id.rec_navi_txt_msg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void vipFollowsTheEndDateOfAPaidPackage() throws Exception {
        // Creates a purchase of package 1 through the backend's HTTP API and reads the payment
        // page's address from data.url.
        String url = json("payment/purchase/package/create", "api_token", signIn("09125550706"), "package_id", "1")
                .getJSONObject("data").getString("url");
        // PAID is true only around payEnd, so the gateway reports just this payment as paid;
        // reset() clears it if payEnd throws.
        Gateways.PAID = true;
        TestSupport.standIns().payEnd(url);
        Gateways.PAID = false;
        MainActivity a = header();
        // This package moves the end date to one month from today and turns VIP on.
        assertEquals(" تاریخ پایان دوره :  " + jalali(LocalDate.now().plusMonths(1)), text(a, R.id.txt_user_main_ex));
        assertEquals("1", AppStore.Permission_VIP);
    }

    /** Threads of the screens' animation schedulers and of the banner's timer that are alive now. */
    public static long animationThreads() {
        // java.util.Timer threads are named Timer- plus a number, and ScheduledThreadPoolExecutor
        // workers show DelayedWorkQueue in their stacks; threads of either kind are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")
                || Arrays.toString(t.getStackTrace()).contains("DelayedWorkQueue")).count();
    }

    @Test
    public void eachTabOpensItsPageInItsColourAndItsAnimationsStopWithIt() {
        signIn("09125550702");
        // Counted before the activity exists, as the baseline the count after destroy must fall
        // back to.
        long before = animationThreads();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewpagher)).getAdapter() != null); // the banner's timer runs
        ViewGroup bar = a.findViewById(R.id.bottomNavigation);
        Class<?>[] pages = {Hobby.class, Favorit.class, Main.class, Invait.class, DownloadS.class};
        int[] colours = {R.color.Tab1, R.color.Tab2, R.color.Tab3, R.color.Tab4, R.color.Tab5};
        synchronized (TestSupport.standIns().backend) { // each tab's answers come after it was left
            for (int i = 0; i < pages.length; i++) {
                // The bar's children 0 to 4 are the tabs, matched by index with pages and colours.
                bar.getChildAt(i).performClick();
                // Runs the fragment transaction the click queued before the shown fragment is
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(pages[i], a.getSupportFragmentManager().findFragmentById(R.id.framf).getClass());
                assertEquals(a.getResources().getColor(colours[i]),
                        ((ColorDrawable) a.findViewById(R.id.app_toolbar_mainactivity).getBackground()).getColor());
            }
        }
        // Two seconds of wall time give the pages' animations and the banner timer time to start
        // before the screen is destroyed.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        c.pause().stop().destroy();
        // Passes once no more such threads are alive than there were before the screen was built.
        waitFor(() -> animationThreads() <= before);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndExitFinishes() {
        signIn("09125550703");
        MainActivity a = start();
        RecyclerView nav = a.findViewById(R.id.rec_nav);
        // The price text in row 2, filled from the user's data, shows the drawer has loaded.
        waitFor(() -> text(row(a, 2), R.id.rec_navi_txt_price).equals(" تومان 0"));
        Class<?>[] screens = {ProfileActivity.class, BoxingMessageActivity.class, WalletActivity.class, MP3Activity.class,
                MP4Activity.class, DownloadManagerActivity.class};
        // Rows 0 to 5 each start one screen, in the order of screens; row 6 is not tapped.
        for (int i = 0; i < screens.length; i++) {
            tap(nav, i);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 7 opens a web link with ACTION_VIEW, and row 8 finishes the activity.
        tap(nav, 7);
        Intent insta = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.instagram.com/example_channel", insta.getAction() + " " + insta.getDataString());
        tap(nav, 8);
        assertTrue(a.isFinishing());
    }

    @Test
    public void musicFollowsTheSoundIconAndTheSettingsSwitch() {
        signIn("09125550704");
        MainActivity a = start();
        // Music starts with the activity when nothing was chosen before.
        assertEquals(State.STARTED, music(a));
        // The sound icon stops the player fully (END, not PAUSED). The settings screen built next
        // shows its switch checked, so the choice is stored where both screens read it.
        a.findViewById(R.id.kjsbdfgjkh).performClick();
        assertEquals(State.END, music(a));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) s.findViewById(R.id.sdvdfbefbdfb)).isChecked());
        assertEquals("موسیقی برنامه خاموش شود", text(s, R.id.sfdbfbnyjkrdfhg));
        // A new MainActivity reads the stored choice, so it starts silent with the mute icon.
        // Tapping the icon starts the music and swaps the icon to unmut.
        MainActivity silent = start();
        ImageView icon = silent.findViewById(R.id.kjsbdfgjkh);
        assertEquals(State.END, music(silent));
        assertEquals(R.drawable.mute, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(State.STARTED, music(silent));
        assertEquals(R.drawable.unmut, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping the icon cleared the stored choice, so this switch is off. Clicking it sets the
        // choice again, and the next MainActivity starts silent.
        Switch sw = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sdvdfbefbdfb);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertEquals(State.END, music(start()));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        signIn("09125550705");
        MainActivity a = start();
        // false opens the drawer without animation, so it is open at once.
        a.drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        // The drawer closes with an animation, so frames() must run before the drawer reports
        // closed.
        frames(a);
        assertFalse(a.drawer.isDrawerOpen(GravityCompat.START));
        // Cancel and the close icon hide the dialog and keep the activity open; only ok finishes
        // it, and by the assertion below its dialog still reports showing.
        for (int id : new int[]{R.id.btn_exit_main_cancell, R.id.close_iv, R.id.btn_exit_main_ok}) {
            a.onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(id).performClick();
            assertEquals(id == R.id.btn_exit_main_ok, a.isFinishing());
            assertEquals(id == R.id.btn_exit_main_ok, d.isShowing());
        }
    }
}
