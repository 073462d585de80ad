package standins;

import java.io.File;
import java.io.IOException;

/**
 * Starts and stops the stand-ins for the app's three outside services: its backend (Backend, on
 * 127.0.0.1 at the port of -Dhttp.proxyPort, reached through -Dhttp.proxyHost, and over https through the
 * SMS gateway's port), the SMS gateway and the payment gateway
 * (Gateways). Tests and the README's start command call start() before the app runs.
 */
public class StandIns {

    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);
    private static StandIns running;

    public final Gateways gateways = new Gateways();
    public final Backend backend;

    private StandIns() throws IOException {
        backend = new Backend(new File(System.getProperty("user.dir"), "stubs/data"), gateways);
    }

    /** Starts all three once (later calls return the same handle). */
    public static synchronized StandIns start() throws Exception {
        if (running == null) {
            StandIns s = new StandIns();
            s.gateways.start(new File(System.getProperty("user.dir"), "target/stand-in.jks"), s.backend);
            try {
                s.backend.start(PORT);
            } catch (IOException e) {
                s.gateways.stop();
                throw e;
            }
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.backend.stop();
            running.gateways.stop();
            running = null;
        }
    }

    /** The last SMS text sent to this phone, null if none. */
    public String lastSms(String phone) {
        return gateways.lastSms(phone);
    }

    /** The page where the payment URL that ActivityPay was given ends, for its WebViewClient. */
    public String payEnd(String url) throws IOException {
        return Gateways.followPayment(url, PORT);
    }
}
