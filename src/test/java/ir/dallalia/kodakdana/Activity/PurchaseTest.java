/*
 * Tests buying a package on the package page and a single file on the file page, through the
 * payment gateway or the wallet, and checks which files each purchase unlocks. Each test starts
 * from a new server user and clears the static AppStore flags that decide access. The helpers
 * build a package page and wait for its file list, tap a row to build the file page it starts, and
 * tap a buy view to get the dialog it opens. Tests that turn Gateways.PAID on reset it in a
 * finally block, because it is static and would leak into later tests.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Pages.MainTest;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import standins.Gateways;

import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying on the package page (ShowResActivity) and the file page (ShowToShowActivity), and the access it gives. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Both labels are compared exactly, so the leading space in LOCKED_PRICE is part of the
     * expected text.
     */
    private static final String LOCKED_PRICE = " پرداخت کامل 10000", PAID = "پرداخت شده";
    /**
     * Token of the user created before each test; the invite test replaces it with a second user's
     * token.
     */
    private String token;

    @Before
    public void newUser() {
        // AppStore.Permission_VIP and AppStore.BOUGHT are static and outlive a test, so a VIP flag
        // or a bought entry left by an earlier test would unlock files here.
        AppStore.Permission_VIP = "0";
        AppStore.BOUGHT.clear();
        token = PayFlow.newUser();
    }

    /** The package page with the extras that SerachResActivity sends, once its files are listed. */
    private static ShowResActivity pkg(int id) {
        // The id goes into the image URL, the title and the ID extra; the price of 10000 is what
        // LOCKED_PRICE expects on the buy label.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowResActivity.class)
                .putExtra("URL_BACHGROUD_", AppStore.New_imag_product + id).putExtra("TILTLE_BACHGROUD_", "بسته " + id)
                .putExtra("ID_BACHGROUD_", "" + id).putExtra("DES_BACHGROUD_", "").putExtra("PRICE_BACHGROUD_", "10000")
                .putExtra("Coin_BACHGROUD_", "5").putExtra("SCORE_BACHGROUD_", "7");
        ShowResActivity a = Robolectric.buildActivity(ShowResActivity.class, i).setup().get();
        RecyclerView rows = a.findViewById(R.id.rec_show);
        // The list fills asynchronously, so right after setup it has no adapter or no rows; this
        // waits for at least one row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return a;
    }

    private static String buyLabel(ShowResActivity a) {
        return ((TextView) a.findViewById(R.id.edrfghsdhgdfbdfbfr)).getText().toString();
    }

    private static String rowPrice(ShowResActivity a, int pos) {
        return ((TextView) PayFlow.row(a.findViewById(R.id.rec_show), pos).findViewById(R.id.row_course_list_price_show)).getText().toString();
    }

    /** The file page that a tap on row pos of the package page opens. */
    private static ShowToShowActivity file(ShowResActivity a, int pos) {
        PayFlow.tap(a.findViewById(R.id.rec_show), pos);
        // getNextStartedActivity consumes the intent the tap started, so each call needs its own
        // tap before a new file page can be built.
        return Robolectric.buildActivity(ShowToShowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static int icon(ImageView v) {
        // Gives the resource id the drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int fileIcon(ShowToShowActivity f) {
        return icon(f.findViewById(R.id.img_download_ad));
    }

    /** Taps the page's buy view and returns the dialog that it opens. */
    private static Dialog open(Activity a, int view) {
        a.findViewById(view).performClick();
        // Returns the newest dialog Robolectric has seen, so if the click opens none, an older
        // dialog comes back.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void packageThroughGatewayUnpaidStaysLockedPaidIsBought() throws Exception {
        ShowResActivity a = pkg(13);
        open(a, R.id.edrfghsdhgdfbdfbfr).findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
        // Gateways.PAID is still false here, so the gateway reports a failed payment and the page
        // gets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, PayFlow.pay(a));
        assertEquals("مشکلی در پرداخت پیش آمده است", ShadowToast.getTextOfLatestToast());
        // The failed payment left the server's bought list for this user empty.
        assertEquals(0, PayFlow.user(token).getJSONArray("bought").length());
        Gateways.PAID = true;
        try {
            open(a, R.id.edrfghsdhgdfbdfbfr).findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
            assertEquals(Activity.RESULT_OK, PayFlow.pay(a));
        } finally {
            // Reset even when an assertion fails, so later tests meet an unpaid gateway again.
            Gateways.PAID = false;
        }
        assertEquals("با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // The bought list is reloaded asynchronously after a successful payment; the test waits
        // for the single entry.
        waitFor(() -> AppStore.BOUGHT.size() == 1);
        assertEquals("فعال", rowPrice(a, 1));
        // A freshly built page for the same package reads the purchase back and shows PAID, not
        // only the page that paid.
        assertEquals(PAID, buyLabel(pkg(13)));
        // package 1 is not bought although "13" holds "1"
        ShowResActivity one = pkg(1);
        assertEquals(LOCKED_PRICE, buyLabel(one));
        // Row 1 of package 1 keeps its own price of 3000, so nothing of package 1 was unlocked.
        assertEquals("3000 تومان ", rowPrice(one, 1));
    }

    @Test
    public void walletPaysWhenBalanceCoversPriceElseOpensWallet() throws Exception {
        ShowResActivity a = pkg(7);
        open(a, R.id.edrfghsdhgdfbdfbfr).findViewById(R.id.sdvfsdfvsdf).performClick();
        // With a zero balance, choosing the wallet option closes the page, shows the toast and
        // starts WalletActivity.
        waitFor(a::isFinishing);
        assertEquals("موجودی کیف پول شما کافی نیست", ShadowToast.getTextOfLatestToast());
        assertEquals(WalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A 15000 balance covers the 10000 price, leaving the 5000 checked below.
        PayFlow.topUp("15000");
        a = pkg(7);
        open(a, R.id.edrfghsdhgdfbdfbfr).findViewById(R.id.sdvfsdfvsdf).performClick();
        waitFor(() -> AppStore.BOUGHT.size() == 1);
        assertEquals("5000", PayFlow.user(token).getString("balance"));
        assertEquals("فعال", rowPrice(a, 1));
        // the page itself shows it bought, keeps its files' order and sells it no second time
        assertEquals(PAID, buyLabel(a));
        // Row 0 still holds id 12 after the refresh, so the files keep their order.
        assertEquals("12", ((TextView) PayFlow.row(a.findViewById(R.id.rec_show), 0).findViewById(R.id.id_row_search_show)).getText().toString());
        // Once bought, the buy view shows a toast instead of the purchase dialog.
        a.findViewById(R.id.edrfghsdhgdfbdfbfr).performClick();
        assertEquals("این پکیج از قبل خریداری شده است!", ShadowToast.getTextOfLatestToast());
        assertEquals(PAID, buyLabel(pkg(7)));
    }

    @Test
    public void paidWhileTheTokenExpiredLeavesThePagesUp() throws Exception {
        ShowResActivity a = pkg(13);
        ShowToShowActivity f = file(pkg(1), 2);
        open(a, R.id.edrfghsdhgdfbdfbfr).findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
        // The local token hides the field; the value returned here is written back under
        // "Key_TOKEN" before the second purchase, and the token is expired again before that
        // payment.
        String token = MainTest.expireToken(); // the bought list that follows the payment is refused
        Gateways.PAID = true;
        try {
            assertEquals(Activity.RESULT_OK, PayFlow.pay(a));
            // Lets the requests that follow the payment finish, so a crash on the refused bought
            // list would surface before the next step.
            TestSupport.settle();
            new AppStore(a).SAVESHAREPREFRENCE(token, "Key_TOKEN");
            open(f, R.id.ln_download_back).findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
            MainTest.expireToken();
            assertEquals(Activity.RESULT_OK, PayFlow.pay(f));
        } finally {
            Gateways.PAID = false;
        }
        TestSupport.settle();
        // Passing means both payments were reported as successful and neither page went down on
        // the refused request.
        assertEquals("با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseDialogAnimationsStopWithTheirPages() {
        // Only the intent of this page is kept; controllers are built below so that their pages
        // can be destroyed.
        Intent seven = pkg(7).getIntent();
        // Thread count before the pages open; the last step waits until it falls back to this
        // number.
        int threads = TestSupport.screenThreads();
        ActivityController<ShowResActivity> p = Robolectric.buildActivity(ShowResActivity.class, seven).setup();
        RecyclerView rows = p.get().findViewById(R.id.rec_show);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        PayFlow.tap(rows, 1);
        ActivityController<ShowToShowActivity> f = Robolectric.buildActivity(ShowToShowActivity.class, shadowOf(p.get()).getNextStartedActivity()).setup();
        // Opening and dismissing each dialog twice checks that repeated dialogs leave no extra
        // threads once their pages are gone.
        for (int i = 0; i < 2; i++) {
            open(p.get(), R.id.edrfghsdhgdfbdfbfr).dismiss();
            open(f.get(), R.id.ln_download_back).dismiss();
        }
        p.destroy();
        f.destroy();
        waitFor(() -> TestSupport.screenThreads() <= threads);
    }

    @Test
    public void inviteCodeIsCheckedAndItsOwnerCreditedOnPurchase() throws Exception {
        // The first user is the invite code's owner; its JSON gives the code and the token used to
        // read its coins later.
        JSONObject owner = PayFlow.user(PayFlow.newUser());
        token = PayFlow.newUser();
        // 10000 covers the 10000 price, so the wallet purchase can go through.
        PayFlow.topUp("10000");
        Dialog buy = open(pkg(13), R.id.edrfghsdhgdfbdfbfr);
        EditText code = buy.findViewById(R.id.sfghdfgnfgntyjtyj);
        ImageView check = buy.findViewById(R.id.fgnsfgnsgn);
        code.setText("NO-SUCH-CODE");
        check.performClick();
        waitFor(() -> "کد دعوت معتبر نیست".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code turns the check icon into R.drawable.wrang.
        assertEquals(R.drawable.wrang, icon(check));
        code.setText(owner.getString("code"));
        check.performClick();
        waitFor(() -> icon(check) == R.drawable.ok);
        buy.findViewById(R.id.sdvfsdfvsdf).performClick();
        // The owner is credited once the buyer pays with the wallet, shown by the owner's coin
        // count reaching 5.
        waitFor(() -> PayFlow.user(owner.getString("token")).getInt("coin") == 5);
        // the file page's purchase dialog checks the kept code again: the server refuses a second use
        ShowToShowActivity f = file(pkg(1), 1);
        open(f, R.id.ln_download_back);
        waitFor(() -> "شما قبلا از این کد استفاده کرده‌اید".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileAccessIsFreeVipOrBoughtByWholeId() throws Exception {
        ShowResActivity one = pkg(1);
        ShowToShowActivity free = file(one, 0);
        // Row 0 of package 1 is free and shows the open icon; its dialog has the play row.
        assertEquals(R.drawable.aaaaaaaaaaa, fileIcon(free));
        open(free, R.id.ln_download_back).findViewById(R.id.ln_play_);
        ShowToShowActivity three = file(one, 2);
        // Row 2 is paid and shows the locked icon.
        assertEquals(R.drawable.sssssssssss, fileIcon(three));
        open(three, R.id.ln_download_back).findViewById(R.id.img_wdfsdfdsfsfalet_).performClick();
        assertEquals(Activity.RESULT_CANCELED, PayFlow.pay(three));
        // After the cancelled payment, a new file page for the same row is still locked.
        assertEquals(R.drawable.sssssssssss, fileIcon(file(one, 2)));
        // 5000 is enough for the wallet purchase of the single file opened next.
        PayFlow.topUp("5000");
        ShowToShowActivity thirteen = file(pkg(7), 1);
        open(thirteen, R.id.ln_download_back).findViewById(R.id.sdvfsdfvsdf).performClick();
        waitFor(() -> fileIcon(thirteen) == R.drawable.aaaaaaaaaaa);
        assertEquals(" پرداخت با موفقیت انجام شد محصول خریداری شد", ShadowToast.getTextOfLatestToast());
        // Buying the file held in thirteen leaves the one held in three locked.
        assertEquals(R.drawable.sssssssssss, fileIcon(file(pkg(1), 2)));
        AppStore.Permission_VIP = "1";
        // With the VIP flag set to "1", the same paid file opens without a purchase.
        assertEquals(R.drawable.aaaaaaaaaaa, fileIcon(file(pkg(1), 2)));
    }
}
