/*
 * Checks that the running application is MyApplication, that it sets up a download manager, and
 * that sending its broadcast action starts the download manager screen.
 */
package ir.dallalia.kodakdana.Ap;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ir.dallalia.kodakdana.Activity.DownloadManagerActivity;

import static ir.dallalia.kodakdana.Login.SignUpTest.run;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's application class sets up the download managers and opens the download manager on its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationSetsUpDownloadsAndItsBroadcastOpensTheDownloadManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(((MyApplication) RuntimeEnvironment.getApplication()).getDownloadmanager());
        // The broadcast reaches the application's receiver only once the main looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ir.tvonline.news.open"));
        ShadowLooper.idleMainLooper();
        // The intent that the receiver started is passed to SignUpTest.run with
        // DownloadManagerActivity.
        run(DownloadManagerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
