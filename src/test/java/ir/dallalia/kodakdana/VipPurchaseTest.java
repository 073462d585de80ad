/*
 * Robolectric tests of buying a VIP package from MainActivity's navigation drawer. Each test first
 * creates its own user through PayFlow.newUser, then opens MainActivity with openMain, which waits
 * until the user line shows text. buyFirstPackage taps drawer row 6, waits for the dialog listing
 * packages, taps the first, and returns the purchase dialog. The tests then pay from the wallet,
 * apply an invite code, or try the payment and wallet routes that fail, and check toasts, the VIP
 * flag and the backend's user record.
 */
package ir.dallalia.kodakdana;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.dallalia.kodakdana.Activity.PayFlow;
import ir.dallalia.kodakdana.Activity.WalletActivity;
import ir.dallalia.kodakdana.Ap.AppStore;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a VIP package: MainActivity's drawer row, its package list and purchase dialog. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    /**
     * Replaced on every openMain call, so later assertions refer to the screen most recently
     * opened.
     */
    private MainActivity main;

    @Before
    public void signedIn() {
        TestSupport.mediaInfo(1000);
        // Permission_VIP is static, so it is reset here to keep an earlier test's purchase from
        // making the drawer row report an active package.
        AppStore.Permission_VIP = "0";
    }

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView ends = main.findViewById(R.id.txt_user_main_ex);
        // Waits for the user's text line to fill in, which the tests take as the user data having
        // loaded before they tap the drawer.
        waitFor(() -> ends.getText().length() > 0);
    }

    /** The drawer's VIP row, then the first package of the list it shows: returns the purchase dialog. */
    private Dialog buyFirstPackage() {
        // Drawer row 6 is the VIP entry. It opens the package dialog, or shows a toast if the
        // package is already active.
        PayFlow.tap(main.findViewById(R.id.rec_nav), 6);
        // The latest dialog may not be the package list yet, so the wait checks for the list view
        // itself.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hshsethserthsreth) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.hshsethserthsreth);
        assertEquals(3, list.getAdapter().getItemCount());
        PayFlow.tap(list, 0);
        // Tapping a package opens a further dialog, which becomes the latest one. The assertion
        // makes sure it is the purchase dialog, the one with the wallet-pay button.
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.findViewById(R.id.sdvfsdfvsdf) != null);
        return buy;
    }

    @Test
    public void vipRowBuysFromWalletThenShowsActive() throws Exception {
        PayFlow.newUser();
        // The user's wallet is topped up with 30000 before buying. The test expects a balance of
        // "0" afterwards, so the first package takes the whole top-up.
        PayFlow.topUp("30000");
        openMain();
        buyFirstPackage().findViewById(R.id.sdvfsdfvsdf).performClick();
        waitFor(() -> "پرداخت  باموفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        // The screen sets the static VIP flag to "1" once the purchase is confirmed; the test
        // polls until it does.
        waitFor(() -> AppStore.Permission_VIP.equals("1"));
        PayFlow.tap(main.findViewById(R.id.rec_nav), 6);
        // Once VIP is active, the same drawer row shows a toast instead of the package list.
        assertEquals("پکیج برای شما فعال است", ShadowToast.getTextOfLatestToast());
        assertEquals("0", PayFlow.user(AppStore.TOKEN).getString("balance"));
    }

    @Test
    public void inviteCodeIsCheckedAndCreditsItsOwner() throws Exception {
        // The first user only owns the invite code; the second newUser becomes the buyer who opens
        // the screen.
        JSONObject owner = PayFlow.user(PayFlow.newUser());
        PayFlow.newUser();
        openMain();
        Dialog buy = buyFirstPackage();
        EditText code = buy.findViewById(R.id.sfghdfgnfgntyjtyj);
        ImageView check = buy.findViewById(R.id.fgnsfgnsgn);
        code.setText("NO-SUCH-CODE");
        check.performClick();
        waitFor(() -> "کد دعوت معتبر نیست".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code turns the check icon into the "wrang" drawable.
        assertEquals(R.drawable.wrang, shadowOf(check.getDrawable()).getCreatedFromResId());
        code.setText(owner.getString("code"));
        check.performClick();
        waitFor(() -> shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ok);
        // Accepting the owner's code credits the owner's account; the test waits until the backend
        // reports 10 coins for it.
        waitFor(() -> PayFlow.user(owner.getString("token")).getInt("coin") == 10);
    }

    @Test
    public void vipUnpaidOrTooLittleBalanceLeavesVipOff() throws Exception {
        PayFlow.newUser();
        openMain();
        buyFirstPackage().findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
        // This control goes through the payment flow. The test expects the flow to come back
        // cancelled and the screen to show the payment-problem toast.
        assertEquals(Activity.RESULT_CANCELED, PayFlow.pay(main));
        assertEquals("مشکلی در پرداخت پیش آمده است", ShadowToast.getTextOfLatestToast());
        buyFirstPackage().findViewById(R.id.sdvfsdfvsdf).performClick();
        // A new user has no wallet balance, so paying from the wallet closes MainActivity and
        // starts WalletActivity.
        waitFor(() -> main.isFinishing());
        assertEquals("موجودی کیف پول شما کافی نیست", ShadowToast.getTextOfLatestToast());
        assertEquals(WalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        openMain();
        // A fresh MainActivity must still report VIP off after both failed attempts.
        assertEquals("0", AppStore.Permission_VIP);
    }
}
