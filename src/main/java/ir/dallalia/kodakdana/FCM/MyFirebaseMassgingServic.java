/*
 * Turns each incoming Firebase message into a system notification built from the title and message
 * entries of its data map. It also records the arrival in shared preferences. Tapping the
 * notification opens MainActivity and clears any activities above it.
 */
package ir.dallalia.kodakdana.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.R;

import java.util.Map;

public class MyFirebaseMassgingServic extends FirebaseMessagingService {

    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> paulod = remoteMessage.getData();
        String Title = paulod.get("title");
        String Message = paulod.get("message");
        AppStore appStore = new AppStore(this);
        // The NOTI constant is stored as both the value and the key, and the load that follows
        // does not use its result.
        appStore.SAVESHAREPREFRENCE(AppStore.NOTI, AppStore.NOTI);
        AppStore LoadShare;
        LoadShare = new AppStore(this);
        LoadShare.LoadMyShereKES(AppStore.NOTI);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notifaction = new NotificationCompat.Builder(this);
        notifaction.setContentTitle(Title);
        // The pattern alternates off and on times in milliseconds: wait 1s, vibrate 1s, pause 1s,
        // vibrate 1s, pause 1s.
        notifaction.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        notifaction.setContentText(Message);
        notifaction.setAutoCancel(true);
        notifaction.setSmallIcon(R.drawable.logooo);
        notifaction.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0, notifaction.build());

    }


}
