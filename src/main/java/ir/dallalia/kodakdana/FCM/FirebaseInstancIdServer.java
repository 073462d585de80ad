/*
 * Whenever the Firebase instance ID token is refreshed, reads it and logs it under the REG_TOKEN
 * tag; nothing else is done with it here.
 */
package ir.dallalia.kodakdana.FCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstancIdServer extends FirebaseInstanceIdService {

    private static final String REG_TOKEN = "REG_TOKEN";

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(REG_TOKEN, token);
    }
}
