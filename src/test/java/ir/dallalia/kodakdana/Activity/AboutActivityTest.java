/*
 * Clicks each link of AboutActivity under Robolectric and checks the intent it starts. It covers
 * the Instagram and Telegram view intents, and the soursh link, which starts nothing and toasts
 * until package mobi.mmdt.ott is installed. It also covers the mailto send intent and the back
 * image finishing the activity.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.dallalia.kodakdana.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each About link fires its intent; Soroush only once its app is installed. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Returns the next intent the activity started after the click, or null when the click started
     * none.
     */
    private static Intent click(AboutActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachLinkFiresItsIntent() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent insta = click(a, R.id.insta);
        assertEquals("com.instagram.android " + Intent.ACTION_VIEW + " http://instagram.com/sample_page",
                insta.getPackage() + " " + insta.getAction() + " " + insta.getDataString());
        assertEquals("tg://resolve?domain=sample_page", click(a, R.id.telegram).getDataString());
        // Null because the package is not installed yet; the toast checked next is the click's
        // only effect.
        assertNull(click(a, R.id.soursh));
        assertEquals("پیام رسان سروش در دستگاه نصب نیست", ShadowToast.getTextOfLatestToast());
        PackageInfo soroush = new PackageInfo();
        soroush.packageName = "mobi.mmdt.ott";
        shadowOf(a.getPackageManager()).installPackage(soroush);
        // After installPackage the same click starts an intent aimed at that package.
        Intent s = click(a, R.id.soursh);
        assertEquals("mobi.mmdt.ott https://sapp.ir/sample_page", s.getPackage() + " " + s.getDataString());
        // The started intent carries the actual send intent in its EXTRA_INTENT.
        Intent mail = click(a, R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@app.example", mail.getAction() + " " + mail.getDataString());
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }
}
