/*
 * Signs up phones the backend has not seen and checks the input errors on the login and code
 * screens. The class also holds the static helpers that SignInTest imports, and they chain
 * together. login types a phone and returns the next started intent, and typePhone launches the
 * wait screen from that intent. code reads the code from the last SMS, typeCode enters it and taps
 * confirm, and started and run follow each screen to the next.
 */
package ir.dallalia.kodakdana.Login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.Welcome.MyWelcomeActivity;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new phone signs up with the code that the SMS stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void host() {
        TestSupport.standIns();
        TestSupport.mediaInfo(1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
    }

    /** Types the phone on the sign-in screen, taps the button and returns the intent that the app fires next. */
    public static Intent login(String phone) {
        // setup() takes the screen through create, start and resume, so its views are ready for
        // typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone_number)).setText(phone);
        login.findViewById(R.id.btnlogin).performClick();
        // started() polls instead of reading once, so a screen started after background work is
        // still caught.
        return started();
    }

    /**
     * Fails inside run unless the login leads to WattingActivity.
     */
    public static WattingActivity typePhone(String phone) {
        return run(WattingActivity.class, login(phone));
    }

    /**
     * Takes any Activity, so sign-up and sign-in tests can both use it; the activity must hold
     * txt_pin_entry and btnwating.
     */
    public static void typeCode(Activity w, String code) {
        ((EditText) w.findViewById(R.id.txt_pin_entry)).setText(code);
        w.findViewById(R.id.btnwating).performClick();
    }

    public static Intent started() {
        // getNextStartedActivity removes each intent it returns, so the one-element array keeps
        // the intent taken inside the lambda; a second call would see only the next start.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T run(Class<T> c, Intent i) {
        // Compares the intent's target with c before building, so a wrong screen fails with both
        // class names shown.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The code in the last SMS that the SMS gateway stand-in delivered to the phone. */
    public static String code(String phone) {
        // Takes the second colon-separated part: an SMS text of the form prefix:12345 gives 12345.
        // A text without a colon throws ArrayIndexOutOfBoundsException, and any further parts are
        // dropped.
        return TestSupport.standIns().lastSms(phone).split(":")[1];
    }

    public static String token() {
        // An empty result is read by these tests as no token stored, meaning not signed in.
        return new AppStore(RuntimeEnvironment.getApplication()).LoadMyShereKES("Key_TOKEN");
    }

    @Test
    public void newPhoneSignsUpAndLandsOnMainWithItsHeader() {
        WattingActivity w = typePhone("09121110001");
        assertEquals(AppStore.NEW, AppStore.APP);
        typeCode(w, code("09121110001"));
        run(MyWelcomeActivity.class, started());
        // The wait screen finishes itself once the code is accepted.
        assertTrue(w.isFinishing());
        // The backend's first device record for this phone must carry the registration id the app
        // kept in AppStore.REGGG, and that id must not be empty.
        Map<?, ?> device = (Map<?, ?>) TestSupport.standIns().backend.devices("09121110001").get(0);
        assertEquals(AppStore.REGGG, device.get("reg_id"));
        assertTrue(AppStore.REGGG.length() > 0);
        MainActivity main = run(MainActivity.class, started());
        TextView header = main.findViewById(R.id.txt_user_main), score = main.findViewById(R.id.txt_user_main_score);
        // The header is filled only after the user data arrives, so the test waits for it before
        // comparing its text.
        waitFor(() -> header.getText().length() > 0);
        assertEquals("نام   کاربری", header.getText().toString()); // a new user has no name yet
        assertEquals(" امتیاز 0", score.getText().toString());
    }

    @Test
    public void emptyPhoneAndWrongCodeGetTheirToasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the phone field left empty, the click only shows a toast and starts no screen.
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("فیلد های ورودی را دوباره بررسی نمایید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        WattingActivity w = typePhone("09121110002");
        // Chooses a code sure to differ from the real one: 12345, or 54321 when the real code
        // happens to be 12345.
        typeCode(w, code("09121110002").equals("12345") ? "54321" : "12345");
        waitFor(() -> "کد وارد معتبر نیست".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code clears the entry field and leaves no token stored.
        assertEquals("", ((EditText) w.findViewById(R.id.txt_pin_entry)).getText().toString());
        assertEquals("", token());
    }
}
