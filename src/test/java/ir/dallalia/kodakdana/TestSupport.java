package ir.dallalia.kodakdana;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import ir.dallalia.kodakdana.Ap.AppStore;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standins.StandIns;

/** What the tests share: the stand-ins, waiting for answers that arrive on the main looper, a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandIns standIns() {
        try {
            return StandIns.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's part: media information for every file that a MediaPlayer opens (no decoder here). */
    public static void mediaInfo(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for a second: answers to requests already sent arrive meanwhile. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The live threads of the screens' request queues (Volley) and animation schedulers ("pool-"). */
    public static int screenThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.isAlive() && (t instanceof com.android.volley.NetworkDispatcher || t instanceof com.android.volley.CacheDispatcher
                    || t.getName().startsWith("pool-")) ? 1 : 0;
        }
        return n;
    }

    /** Signs a new phone up at the backend stand-in as the app does and stores its token under "Key_TOKEN". */
    public static String signIn(String phone) {
        StandIns s = standIns();
        try {
            OkHttpClient http = new OkHttpClient();
            post(http, "register", new FormBody.Builder().add("phone", phone).build());
            String code = s.lastSms(phone).split(":")[1].trim();
            String token = new JSONObject(post(http, "activate", new FormBody.Builder().add("password", "11111")
                    .add("code", code).add("phone", phone).build())).getJSONObject("data").getString("api_token");
            new AppStore(RuntimeEnvironment.getApplication()).SAVESHAREPREFRENCE(token, "Key_TOKEN");
            AppStore.TOKEN = token;
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(OkHttpClient http, String path, FormBody body) throws Exception {
        return http.newCall(new Request.Builder().url("http://admin.backend.example/panel/api/" + path).post(body).build())
                .execute().body().string();
    }
}
