/*
 * Helpers the media and download tests share. They sign in a fresh user per call, save backend
 * files where the app looks for downloads, host tab fragments, assert what a player plays and
 * simulate touches on RecyclerView rows. SlowLink is a local proxy that a test opens and closes
 * around a download. It forwards each request to StandIns.PORT, but holds every answer after its
 * first 1200 bytes until release() or close().
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.utils.Utils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standins.StandIns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the media and download tests share. */
public final class MediaRun {
    /**
     * Counter shared by all tests in the JVM, so each newUser call signs in a different phone
     * number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    public static void newUser() {
        // Seven zero-padded digits follow 0938; the third call gives 09380000003.
        TestSupport.signIn(String.format("0938%07d", PHONES.incrementAndGet()));
    }

    /** A backend file (BASE_FILE or BASE_Hobby + id) saved as a download leaves it. */
    public static File fetch(String base, String name) throws IOException {
        Context c = RuntimeEnvironment.getApplication();
        // Files from a BASE_Hobby address go to the hobby root folder, and every other file goes
        // to the main root folder.
        File f = new File(base.startsWith(AppStore.BASE_Hobby) ? Utils.getRootDirPathHobby(c) : Utils.getRootDirPath(c), name);
        // The whole answer body is read into memory and written at once, replacing any file of
        // that name.
        Files.write(f.toPath(), new OkHttpClient().newCall(new Request.Builder()
                .url(base + AppStore.api_token + AppStore.TOKEN).build()).execute().body().bytes());
        return f;
    }

    /** A tab's fragment in a plain host, as MainActivity's tab bar shows it. */
    public static AppCompatActivity host(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously; the idle then runs whatever its views posted.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ShadowLooper.idleMainLooper();
        return a;
    }

    public static byte[] served(String name) throws IOException {
        // Reads files under stubs/data, relative to the working directory.
        return Files.readAllBytes(new File("stubs/data", name).toPath());
    }

    public static void assertPlays(MusicPlayerActivityN p, File f) {
        assertTrue(f.isFile());
        // The shadow must report this file's path as the data source, so a different file or a
        // stream fails here.
        assertEquals(DataSource.toDataSource(f.getPath()), shadowOf(p.mediaPlayer).getDataSource());
        assertTrue(p.mediaPlayer.isPlaying());
    }

    public static View row(RecyclerView rv, int pos) {
        // Runs pending layout so the row's view is attached; findViewByPosition gives null for a
        // row that is not laid out.
        ShadowLooper.idleMainLooper();
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** A finger on row pos: lifted at once (a tap) or held past the long-press time. */
    public static void touch(RecyclerView rv, int pos, boolean hold) {
        View v = row(rv, pos);
        // Centre of the row in the list's coordinates, the space the list's touch events use.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With no ACTION_UP, a second of idle time lets the long-press timeout pass while the
        // finger is still down. Otherwise an UP 50 ms after the DOWN makes a tap.
        if (hold) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        else rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A slow network: while open, answers from the backend pass their first bytes, the rest on release(). */
    public static final class SlowLink implements Closeable {
        /**
         * Listens on a free loopback port with a backlog of 50; that port becomes the proxy port.
         */
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Counted down once by release(); every link waits on it before sending the rest of its
         * answer.
         */
        private final CountDownLatch released = new CountDownLatch(1);
        /**
         * Daemon threads, so links left waiting never keep the JVM alive.
         */
        private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });

        public SlowLink() throws Exception {
            // PRDownloader's shared OkHttpClient could reuse open connections that do not pass
            // through this proxy; evicting them makes the next download connect anew through it.
            Field f = Class.forName("com.downloader.PRDownloader").getDeclaredField("client"); // its pooled connections
            f.setAccessible(true);
            ((OkHttpClient) f.get(null)).connectionPool().evictAll();
            // For plain http only the port is switched; close() sets it back to StandIns.PORT.
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
            // Accept loop that gives each connection its own thread; it ends when close() shuts
            // the socket and accept throws.
            threads.submit(() -> {
                while (true) {
                    Socket accepted = server.accept();
                    threads.submit(() -> link(accepted));
                }
            });
        }

        /** Plain http goes on as it came; https (CONNECT) is opened here with the stand-ins' certificate. */
        private Void link(Socket in) throws Exception {
            // The request line is read before anything is forwarded, so a CONNECT can be told
            // apart.
            String head = line(in.getInputStream());
            if (head.startsWith("CONNECT")) {
                while (!line(in.getInputStream()).isEmpty()) ;
                in.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                // The key store named by javax.net.ssl.trustStore supplies the server key, so a
                // client trusting that store accepts the handshake.
                KeyStore ks = KeyStore.getInstance("JKS");
                try (InputStream f = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                    ks.load(f, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                // Wraps the already accepted socket in server-mode TLS; autoClose true closes the
                // plain socket with it, and the inner request line is read next.
                SSLSocket tls = (SSLSocket) ctx.getSocketFactory().createSocket(in, null, in.getPort(), true);
                tls.setUseClientMode(false);
                in = tls;
                head = line(in.getInputStream());
            }
            // Every request, plain http or unwrapped https, goes on to StandIns.PORT on loopback.
            Socket from = in, out = new Socket(InetAddress.getLoopbackAddress(), StandIns.PORT);
            // line() dropped the CRLF, so it is put back before the rest of the request follows
            // unchanged.
            out.getOutputStream().write((head + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // The request body and any later requests pass through without limit on a separate
            // thread.
            threads.submit(() -> pipe(from.getInputStream(), out.getOutputStream(), Long.MAX_VALUE));
            // Only the first 1200 bytes of the answer reach the client before the latch.
            pipe(out.getInputStream(), from.getOutputStream(), 1200);
            released.await();
            // Returns Void so the lambda in the accept loop is a Callable and may throw checked
            // exceptions.
            return pipe(out.getInputStream(), from.getOutputStream(), Long.MAX_VALUE);
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder b = new StringBuilder();
            // Reads one byte at a time, so nothing after the newline is taken from the stream; the
            // \r of CRLF is dropped. An empty line or end of stream both give an empty string.
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
                if (c != '\r') b.append((char) c);
            }
            return b.toString();
        }

        public void release() {
            released.countDown();
        }

        @Override
        public void close() throws IOException {
            // Undoes the proxy settings the constructor changed, and releases waiting links so
            // they can finish before the server socket closes.
            System.setProperty("http.proxyPort", String.valueOf(StandIns.PORT));
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            release();
            server.close();
        }

        private static Void pipe(InputStream in, OutputStream out, long max) throws IOException {
            byte[] b = new byte[512];
            // Each read is capped at what is left of max, so exactly max bytes pass: with 1200,
            // reads of 512, 512 and 176. The loop also stops at end of stream.
            for (int n; max > 0 && (n = in.read(b, 0, (int) Math.min(b.length, max))) > 0; max -= n) {
                out.write(b, 0, n);
                // Flushing each chunk sends the first bytes at once instead of leaving them
                // buffered.
                out.flush();
            }
            return null;
        }
    }
}
