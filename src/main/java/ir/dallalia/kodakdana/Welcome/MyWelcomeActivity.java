/*
 * Picks the first screen from the stored token: an empty or missing token opens LoginActivity, and
 * any other value opens MainActivity.
 */
package ir.dallalia.kodakdana.Welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Login.LoginActivity;
import ir.dallalia.kodakdana.MainActivity;

/**
 * Launcher: goes on to the main screen when a token is stored, else to sign-in.
 */
public class MyWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(new AppStore(this).LoadMyShereKES("Key_TOKEN"))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing takes the launcher off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
