/*
 * Drives the app's two Firebase services under Robolectric. Each test first checks that the
 * manifest routes the Firebase intent action to the expected service class. It then builds and
 * starts that service with the intent and inspects what the service left behind. The messaging
 * test reads the posted notification from the shadow NotificationManager and the badge flag from
 * AppStore; the token test compares the first log entry under tag REG_TOKEN with the current
 * Firebase token.
 */
package ir.dallalia.kodakdana.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ir.dallalia.kodakdana.Ap.AppStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message posts its notification and sets the inbox badge; a token refresh reads the token. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessagePostsItsNotificationAndSetsTheInboxBadge() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "پیام تازه").putExtra("message", "قصه‌ی تازه آماده است");
        // resolveService returns no match if the manifest lost the intent filter, and the test
        // then fails here; building the service directly would not catch that.
        assertEquals(MyFirebaseMassgingServic.class.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
        // startCommand with flags 0 and startId 1 hands the intent to the service as a delivered
        // push would, and its title and message extras must become the notification's title and
        // text.
        Robolectric.buildService(MyFirebaseMassgingServic.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) looks up the notification posted with id 0 and no tag, so the service
        // must post under that id.
        Notification n = shadowOf(nm).getNotification(0);
        // Android 8+ shows a notification without a channel only for an app that targets below 26
        assertTrue(app.getApplicationInfo().targetSdkVersion < 26 || nm.getNotificationChannel(n.getChannelId()) != null);
        assertEquals("پیام تازه", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("قصه‌ی تازه آماده است", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The badge flag is checked by loading the key AppStore.NOTI and expecting that same value
        // back, so the service must store the value under its own name.
        assertEquals(AppStore.NOTI, new AppStore(app).LoadMyShereKES(AppStore.NOTI));
    }

    @Test
    public void tokenRefreshReadsTheToken() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(FirebaseInstancIdServer.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(FirebaseInstancIdServer.class, refresh).create().startCommand(0, 1);
        // get(0) takes the first REG_TOKEN entry, so the service must log the token before
        // anything else under that tag.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("REG_TOKEN").get(0).msg);
    }
}
