package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for two outside services.
 * SMS gateway (the sign-in SMS service that Login.SmsServiceInterface posts to,
 * https://api.kavenegar.com/v1/YOUR_API_KEY/verify/lookup.json): an HttpsServer on port 443 of the address that target/hosts gives its host
 * with the certificate that build/stand-ins.sh makes; it "sends" the code by keeping the text per phone. The
 * backend's https URLs reach the same port, and it hands them on to the backend.
 * Payment gateway (the bank page that the backend's payment URLs open in ActivityPay): billing,
 * so it answers unpaid; it ends on admin.payment.example with status NOK. Only test code sets PAID.
 */
public class Gateways {

    /** Set by test code only: the gateway then answers paid and the backend records the payment. */
    public static volatile boolean PAID = false;

    static final String SMS_TEXT = "دانادیس\nکودک دانای من:";
    static final String GATEWAY = "http://gateway.payment.example/gateway/pay/";
    static final String RETURN = "http://admin.payment.example/panel/api/payment/verify?id=";

    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private int sent;
    private HttpsServer server;

    void start(File keystore, HttpHandler backend) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.kavenegar.com"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", ex -> {
            if (String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("api.kavenegar.com")) {
                lookup(ex);
            } else {
                backend.handle(ex);
            }
        });
        server.start();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    String lastSms(String phone) {
        return sms.get(phone);
    }

    /** Sends the verification code to the phone; returns the message id. */
    synchronized int send(String phone, String code) {
        sms.put(phone, SMS_TEXT + code);
        return ++sent;
    }

    // POST .../verify/lookup.json with receptor, token, template
    private void lookup(HttpExchange ex) throws IOException {
        Map<String, String> p = Backend.params(ex, new HashMap<String, byte[]>());
        String phone = p.get("receptor"), code = p.get("token");
        if (!ex.getRequestURI().getPath().endsWith("/verify/lookup.json")) {
            Backend.send(ex, 404, Backend.m("return", Backend.m("status", 404, "message", "not found")));
        } else if (Backend.empty(phone) || Backend.empty(code) || Backend.empty(p.get("template"))) {
            Backend.send(ex, 400, Backend.m("return", Backend.m("status", 400, "message", "پارامترها کامل نیستند")));
        } else {
            int id = send(phone, code);
            Object entry = Backend.m("messageid", id, "message", SMS_TEXT + code, "status", 5, "statustext", "ارسال به مخابرات",
                    "sender", "10008663", "receptor", phone, "date", System.currentTimeMillis() / 1000, "cost", 120);
            Backend.send(ex, 200, Backend.m("return", Backend.m("status", 200, "message", "تایید شد"),
                    "entries", Collections.singletonList(entry)));
        }
    }

    // the gateway's page: asks the backend to record the payment only when paid, then returns
    static void pay(HttpExchange ex, Backend backend, int id) throws IOException {
        boolean paid = PAID && backend.complete(id);
        ex.getResponseHeaders().add("Location", RETURN + id + "&status=" + (paid ? "OK" : "NOK"));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** Fetches the URL as the WebView would, follows its redirects and returns where it ends. */
    static String followPayment(String url, int port) throws IOException {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
        c.setInstanceFollowRedirects(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.getResponseCode();
        String end = c.getURL().toString();
        c.disconnect();
        return end;
    }
}
