/*
 * Tests the wallet screen's balance and its top-up through the payment gateway. Each test creates
 * a new user and builds the screen. charge types an amount and presses the pay button, which
 * either refuses the amount with a toast or starts the gateway for a result. Balances come from
 * the server, so the tests wait for the label before asserting, and a top-up made through PayFlow
 * is seen only by a newly built screen.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.dallalia.kodakdana.Pages.MainTest;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import standins.Gateways;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's balance and its top-up through the payment gateway. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    /**
     * Rebuilt after a top-up so that the balance is loaded again.
     */
    private WalletActivity w;

    @Before
    public void newUser() {
        PayFlow.newUser();
        w = Robolectric.buildActivity(WalletActivity.class).setup().get();
    }

    private String balance() {
        return ((TextView) w.findViewById(R.id.sadfdestr)).getText().toString();
    }

    private void charge(String amount) {
        ((EditText) w.findViewById(R.id.dsfcsdfdssf)).setText(amount);
        w.findViewById(R.id.hgbdfgbdjfgb).performClick();
    }

    @Test
    public void topUpUnpaidLeavesBalanceAndPaidAddsIt() throws Exception {
        // A new user starts at "0".
        waitFor(() -> balance().equals("0"));
        charge("50000");
        // The gateway is unpaid by default, so the payment is cancelled and the balance stays 0.
        assertEquals(Activity.RESULT_CANCELED, PayFlow.pay(w));
        assertEquals("مشکلی در پرداخت پیش آمده است", ShadowToast.getTextOfLatestToast());
        waitFor(() -> balance().equals("0"));
        PayFlow.topUp("50000");
        w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance is shown with thousands separators, so 50000 reads "50,000".
        waitFor(() -> balance().equals("50,000"));
    }

    @Test
    public void refusedBalanceAndBoughtListAfterAPaidTopUpLeaveTheScreenUp() throws Exception {
        waitFor(() -> balance().equals("0"));
        charge("50000");
        // The balance and bought-list requests after the paid top-up are refused with the expired
        // token.
        MainTest.expireToken();
        Gateways.PAID = true;
        try {
            assertEquals(Activity.RESULT_OK, PayFlow.pay(w));
        } finally {
            Gateways.PAID = false;
        }
        // Waits for the loading dialog to close before checking that the screen is still up and
        // shows "0".
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestSupport.settle();
        assertEquals("0", balance());
    }

    @Test
    public void amountOutsideLimitsIsRefused() {
        // 4999 is under the minimum; 5000 is accepted at the end.
        charge("4999");
        assertEquals("مبلغ وارده کمتر از حد مجاز است", ShadowToast.getTextOfLatestToast());
        // 1,000,001 with commas is read as above the maximum.
        charge("1,000,001");
        assertEquals("مبلغ وارده بیشتر از حد مجاز است", ShadowToast.getTextOfLatestToast());
        // Cleared so that the toast checked next must come from this charge and not the one
        // before.
        ShadowToast.reset();
        // 3000000000 is above the int range and is still refused with the same toast.
        charge("3000000000");
        assertEquals("مبلغ وارده بیشتر از حد مجاز است", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 20 digits exceed the long range and are also refused as too large.
        charge("99999999999999999999");
        assertEquals("مبلغ وارده بیشتر از حد مجاز است", ShadowToast.getTextOfLatestToast());
        charge("");
        // An empty amount starts no gateway.
        assertNull(shadowOf(w).peekNextStartedActivityForResult());
        charge("5000");
        // 5000 is accepted and starts the gateway activity for a result.
        waitFor(() -> shadowOf(w).peekNextStartedActivityForResult() != null);
    }
}
