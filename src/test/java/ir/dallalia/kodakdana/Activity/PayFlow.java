package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standins.Gateways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the payment jobs: a row tap, the gateway run to its end, a wallet top-up. */
public final class PayFlow {

    private PayFlow() {
    }

    /** Signs a new phone up (TestSupport.signIn) and returns its token. */
    public static String newUser() {
        return TestSupport.signIn(String.format("0937%07d", (int) (Math.random() * 1e7)));
    }

    /** The backend's user/ answer for this token, with the token, the wallet's balance and the purchases added. */
    public static JSONObject user(String token) throws Exception {
        JSONObject u = new JSONObject(get("user/?api_token=" + token));
        u.put("token", token).put("bought", new JSONObject(get("products/bought/?api_token=" + token)).getJSONArray("data"));
        return u.put("balance", new JSONObject(get("wallet/balance/?api_token=" + token)).getJSONObject("data").getString("balance"));
    }

    private static String get(String path) throws Exception {
        Request r = new Request.Builder().url("http://admin.backend.example/panel/api/" + path).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    /** Row pos of the list, scrolled to and laid out. */
    public static View row(RecyclerView r, int pos) {
        r.scrollToPosition(pos);
        r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
        r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
        return r.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps row pos of a list that reports taps through RecyclerItemClickListener. */
    public static void tap(RecyclerView r, int pos) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // apart from an earlier tap: not read as a double tap
        View c = row(r, pos);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens the ActivityPay that the screen started, follows the URL that it loads to the gateway's end for its
     * WebViewClient (Robolectric's WebView loads nothing), hands its result back to the screen and returns it.
     */
    public static int pay(Activity from) throws Exception {
        // the started-activity record is shared by all activities: pass over the other screens started before
        TestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult i = shadowOf(from).peekNextStartedActivityForResult();
            if (i != null && !i.intent.getComponent().getClassName().equals(ActivityPay.class.getName())) {
                shadowOf(from).getNextStartedActivityForResult();
                return false;
            }
            return i != null;
        });
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ActivityPay pay = Robolectric.buildActivity(ActivityPay.class, started.intent).setup().get();
        WebView web = pay.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(started.intent.getStringExtra("url"), url);
        shadowOf(web).getWebViewClient().onPageFinished(web, TestSupport.standIns().payEnd(url));
        assertTrue(pay.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return shadowOf(pay).getResultCode();
    }

    /** Tops the signed-in user's wallet up through WalletActivity, with the gateway set to paid by this test code. */
    public static WalletActivity topUp(String amount) throws Exception {
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ((EditText) w.findViewById(R.id.dsfcsdfdssf)).setText(amount);
        w.findViewById(R.id.hgbdfgbdjfgb).performClick();
        Gateways.PAID = true;
        try {
            assertEquals(Activity.RESULT_OK, pay(w));
        } finally {
            Gateways.PAID = false;
        }
        return w;
    }
}
