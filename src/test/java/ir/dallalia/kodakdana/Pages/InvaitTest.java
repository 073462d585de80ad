/*
 * Reads a new user's invite code directly from the backend's user endpoint. It then opens the
 * invite tab of MainActivity and checks that the tab shows the same code and zero coins. Tapping
 * share must fire a chooser that wraps a plain-text ACTION_SEND, whose text holds the code on a
 * line of its own. The helpers start, text and json come from MainActivityTest.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.MainActivityTest.*;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invite tab shows the user's own code and coins, and share sends the code through a chooser. */
@RunWith(RobolectricTestRunner.class)
public class InvaitTest {

    @Test
    public void inviteTabShowsOwnCodeAndSharesIt() throws Exception {
        TestSupport.standIns();
        TestSupport.mediaInfo(1000);
        // signIn returns the api token, which is passed here as a query parameter of the user
        // request.
        String code = json("user/?api_token=" + TestSupport.signIn("09125553501")).getString("code");
        MainActivity a = start();
        // Waiting for the score makes sure the user data has arrived before the tab is opened.
        waitFor(() -> text(a, R.id.txt_user_main_score).length() > 0);
        ((ViewGroup) a.findViewById(R.id.bottomNavigation)).getChildAt(3).performClick();
        // Child 3 of the bar is the invite tab, and idle() runs the fragment switch the click
        // queued.
        shadowOf(a.getMainLooper()).idle();
        assertEquals(code, text(a, R.id.txt_cod_invait));
        assertEquals("0", text(a, R.id.txt_coin));
        a.findViewById(R.id.lnffffff).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        // Newlines on both sides require the code to stand on a line of its own in the shared
        // text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + code + "\n"));
    }
}
