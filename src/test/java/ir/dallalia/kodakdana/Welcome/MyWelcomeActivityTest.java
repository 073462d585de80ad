/*
 * Robolectric tests of the launcher screen's routing. The first test checks that the manifest's
 * launcher is MyWelcomeActivity and that with no stored token it opens LoginActivity and finishes.
 * The second stores a value under Key_TOKEN and expects MainActivity instead. Robolectric gives
 * each test a fresh application with empty preferences, so the first test starts with no token.
 */
package ir.dallalia.kodakdana.Welcome;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Login.LoginActivity;
import ir.dallalia.kodakdana.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWelcomeActivityTest {

    @Test
    public void manifestLauncherLeadsToSignInWithoutToken() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ir.dallalia.kodakdana");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first resolved launcher must be this activity.
        assertEquals(MyWelcomeActivity.class.getName(), found.get(0).activityInfo.name);
        MyWelcomeActivity a = Robolectric.buildActivity(MyWelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void storedTokenLeadsToMain() {
        // The test uses the placeholder "token" and still expects MainActivity, so routing here
        // depends only on some value being stored.
        new AppStore(RuntimeEnvironment.getApplication()).SAVESHAREPREFRENCE("token", "Key_TOKEN");
        MyWelcomeActivity a = Robolectric.buildActivity(MyWelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
