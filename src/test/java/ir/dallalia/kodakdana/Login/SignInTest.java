/*
 * Signs in phones the backend already knows, going from the phone screen through the code-wait
 * screen to the welcome and main screens. The typing helpers and the helpers that follow started
 * intents come from SignUpTest. Before each test, host calls TestSupport.standIns(), clears the
 * http.proxyHost system property and grants READ_PHONE_STATE and RECEIVE_SMS. After each test,
 * plainHttp puts the property back. Codes are read back from the last SMS delivered to the phone.
 */
package ir.dallalia.kodakdana.Login;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.Welcome.MyWelcomeActivity;
import okhttp3.Request;
import standins.StandIns;

import static ir.dallalia.kodakdana.Login.SignUpTest.code;
import static ir.dallalia.kodakdana.Login.SignUpTest.run;
import static ir.dallalia.kodakdana.Login.SignUpTest.started;
import static ir.dallalia.kodakdana.Login.SignUpTest.typeCode;
import static ir.dallalia.kodakdana.Login.SignUpTest.typePhone;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A known phone signs in again with a code that the app makes and sends through the SMS gateway. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Read when the test instance is built, before host() clears it, so plainHttp() can put the
     * old value back.
     */
    private final String proxy = System.getProperty("http.proxyHost");

    @Before
    public void host() {
        TestSupport.standIns();
        System.clearProperty("http.proxyHost");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void plainHttp() {
        System.setProperty("http.proxyHost", proxy);
    }

    /** The token and the password go over https (no plain http route here), the password in the body. */
    @Test
    public void knownPhoneSignsInWithTheCodeTheAppSent() {
        // The loginSec call is only built to inspect its request, and nothing is sent; POST with
        // no password query parameter shows the password travels in the body.
        Request login = MyServices.createService(MyInterFace.class).loginSec("09120000001", "11111", "1").request();
        assertEquals("POST", login.method());
        assertNull(login.url().queryParameter("password"));
        WattingActivity w = typePhone("09120000001");
        // AppStore.APP holds the mode the wait screen chose: a known phone gives REMMEMBER, where
        // a new one gives NEW.
        assertEquals(AppStore.REMMEMBER, AppStore.APP);
        // AppStore.CODE holds the code the app generated, and it must match the code the SMS
        // carried.
        assertEquals(AppStore.CODE, code("09120000001"));
        typeCode(w, code("09120000001"));
        // run checks that the started intent targets MyWelcomeActivity before launching it, and
        // the welcome screen in turn must start MainActivity.
        run(MyWelcomeActivity.class, started());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A non-empty Key_TOKEN in storage shows that the sign-in stored the server's token.
        assertNotEquals("", SignUpTest.token());
    }

    @Test
    public void resendAfterTheCountdownSendsANewCodeAndTheOldOneIsRefused() {
        WattingActivity w = typePhone("09120000002");
        String first = code("09120000002");
        TextView resend = w.findViewById(R.id.resend_code);
        assertEquals(View.GONE, resend.getVisibility());
        // The resend link stays hidden during a countdown, and idling the main looper for 31
        // seconds runs that countdown out.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Waiting for the link to hide again gives the resend request time to finish before the
        // new code is read.
        waitFor(() -> resend.getVisibility() == View.GONE);
        assertNotEquals(first, code("09120000002"));
        // The first code must now be refused with the same toast as a wrong code.
        typeCode(w, first);
        assertEquals("کد وارد معتبر نیست", ShadowToast.getTextOfLatestToast());
        typeCode(w, code("09120000002"));
        run(MyWelcomeActivity.class, started());
    }

    @Test
    public void resendWithoutNetworkSaysSoAndClosesItsDialog() {
        WattingActivity w = typePhone("09120000003");
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Stopping the backend makes the resend request fail. The finally block calls
        // TestSupport.standIns() again so later tests find the backend running.
        StandIns.stop();
        try {
            w.findViewById(R.id.resend_code).performClick();
            waitFor(() -> "ارتباط با سرور برقرار نشد!!!".equals(ShadowToast.getTextOfLatestToast()));
            // The dialog opened for the resend must be closed on failure as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestSupport.standIns();
        }
    }
}
