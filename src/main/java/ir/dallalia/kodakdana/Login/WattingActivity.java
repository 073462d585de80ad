/*
 * Drives the one-time-code step of sign-in: a 30-second countdown, an SMS listener that can fill
 * in the code, and a submit path that checks the code and fetches an API token. On submit, a new
 * user's code is checked by the server, while any other user's code is compared with
 * AppStore.CODE, which getSms sets after asking for a fresh SMS. Either success path saves the
 * token, then sends device details, then opens the welcome screen and closes this one. A
 * background GCM registration started in onCreate fills AppStore.REGGG, which the device update
 * later sends.
 */
package ir.dallalia.kodakdana.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.Dataa;
import ir.dallalia.kodakdana.Model.SmS.ModelSms;
import ir.dallalia.kodakdana.Model.Wait;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.Welcome.MyWelcomeActivity;

import java.io.IOException;
import java.security.SecureRandom;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WattingActivity extends AppCompatActivity {
    /**
     * Shared helper that shows and closes the progress dialog and saves the token to preferences.
     */
    private AppStore appStore;
    private EditText ed;
    private Button btn;
    TextView time_tv, resend_code;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Countdown position from 0 to 30; the runnable increments it and getSms resets it to 0 to
     * restart the timer.
     */
    int second = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watting);
        // Starts GCM registration before the views are set up, so the registration id is likely
        // ready by the time the device update runs.
        registerInBackground();
        time_tv = findViewById(R.id.time_tv);
        resend_code = findViewById(R.id.resend_code);
        resend_code.setVisibility(View.GONE);
        appStore = new AppStore(WattingActivity.this);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick bumps the counter, schedules the next tick and shows the time left as
                // mm:ss. For example, on the first tick second goes from 0 to 1 and the label
                // reads 00:29. When second reaches 30 the chain stops, the label clears and the
                // resend link appears.
                if (second != 30) {
                    second++;
                    handler.postDelayed(runnable, 1000);
                    time_tv.setText(String.format("%02d:%02d", ((30 - second) % 3600) / 60, ((30 - second) % 60)));
                } else {
                    time_tv.setText("");
                    resend_code.setVisibility(View.VISIBLE);
                    // The listener is attached again each time the countdown ends, replacing the
                    // previous one, so a tap always triggers exactly one getSms call.
                    resend_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSms();
                        }
                    });
                }
            }
        };
        // The first tick runs one second after creation; after that, each tick schedules the next.
        handler.postDelayed(runnable, 1000);
        ed = findViewById(R.id.txt_pin_entry);
        // The phone number from the launching intent is stored globally because getDate2 and
        // getSms read AppStore.PHONE, not the intent.
        AppStore.PHONE = getIntent().getExtras().getString("phone");
        btn = findViewById(R.id.btnwating);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VpnCheck v = new VpnCheck();
                // Submission is refused while a VPN connection is detected; only otherwise does
                // Connetion run.
                if (v.VpnConnectionCheck(getApplicationContext())) {
                    Toast.makeText(WattingActivity.this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
                } else {
                    Connetion();
                }
            }
        });
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scans every PDU in an incoming SMS broadcast. Only a message body containing the
                // app's fixed phrase is used, and the text after the first colon is taken as the
                // code. For example, "phrase: 12345" splits into "phrase" and " 12345", giving
                // 12345. That code is put in the field and submitted at once.
                if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        try {
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int i = 0; i < pdusObj.length; i++) {
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                String message = currentMessage.getDisplayMessageBody();
                                if (message.contains("کودک دانای من")) {
                                    String[] mes = message.split(":");
                                    ed.setText(mes[1].trim());
                                    Connetion();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        IntentFilter filter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        }
        registerReceiver(broadcastReceiver, filter);
        SETFONT();


    }

    /**
     * Blank input only shows a toast. Otherwise the dialog opens before branching, and every path
     * that ends without a network call closes it again.
     */
    private void Connetion() {
        if (!TextUtils.isEmpty(ed.getText().toString().trim())) {
            appStore.ShowDilag();
            if (AppStore.APP.equals(AppStore.NEW)) {
                getDate();
            } else {
                // For a returning user the code is checked locally against AppStore.CODE, which
                // getSms sets; getDate2 is called only on a match.
                if (AppStore.CODE.equals(ed.getText().toString().trim())) {
                    getDate2();
                } else {
                    appStore.CloseDilag();
                    Toast.makeText(this, "کد وارد معتبر نیست", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "فیلد های ورودی را دوباره بررسی نمایید", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the typed code and the phone from the intent for server verification. On HTTP 200 the
     * body's data supplies the API token, which is saved under Key_TOKEN before the device update.
     * Any other status clears the field so the user can type again.
     */
    private void getDate() {
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wait> calling = myInterFace.activateVerfiy(
                "11111",
                ed.getText().toString().trim(),
                getIntent().getExtras().getString("phone"));
        calling.enqueue(new Callback<Wait>() {
            @Override
            public void onResponse(@NonNull Call<Wait> call, @NonNull Response<Wait> response) {
                response.code();
                appStore.CloseDilag();
                if (response.code() == 200) {
                    Dataa datum = response.body().getData();

                    appStore.SAVESHAREPREFRENCE(datum.getApiToken(), "Key_TOKEN");
                    UpadteDeivice(datum, WattingActivity.this);
                } else {
                    appStore.CloseDilag();
                    ed.setText("");
                    Toast.makeText(WattingActivity.this, "کد وارد معتبر نیست", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wait> call, Throwable t) {
                appStore.CloseDilag();
                Toast.makeText(WattingActivity.this, "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reports the registration id, device model and Android release together with the new token.
     * Any response, success or not, opens the welcome screen in a new task and finishes this
     * activity; a failure is only logged.
     */
    private void UpadteDeivice(Dataa datum, Context context) {
        String PhoneModel = android.os.Build.MODEL;
        String AndroidVersion = android.os.Build.VERSION.RELEASE;
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wallet> calling = myInterFace.getdevice(AppStore.REGGG, PhoneModel, AndroidVersion, datum.getApiToken());
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(@NonNull Call<Wallet> call, @NonNull Response<Wallet> response) {
                appStore.CloseDilag();
                Intent intent = new Intent(new Intent(context, MyWelcomeActivity.class));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                Log.e("SSS", t.toString());
            }
        });
    }

    private GoogleCloudMessaging gcmObj;
    private String RegId;

    /**
     * GCM registration blocks, so it runs in doInBackground. onPostExecute runs on the UI thread
     * and copies the id into AppStore.REGGG only when it is non-empty, leaving any earlier value
     * in place.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(WattingActivity.this);
                    }

                    RegId = gcmObj.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID received";

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(RegId)) {
                    AppStore.REGGG = RegId;
                    Log.e("REG", msg);
                } else {
                    Log.e("REG", msg);
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Applies the font named by the FONTS string resource to this activity's views through
     * Calligrapher.
     */
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(WattingActivity.this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }

    /**
     * Login request for a returning user, sent after the local code check passes. It handles the
     * response like getDate: on 200 it saves the token and updates the device, otherwise it clears
     * the field and shows an error.
     */
    private void getDate2() {
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wait> calling = myInterFace.loginSec(
                AppStore.PHONE,
                "11111",
                AppStore.IMIE);
        calling.enqueue(new Callback<Wait>() {
            @Override
            public void onResponse(@NonNull Call<Wait> call, @NonNull Response<Wait> response) {
                appStore.CloseDilag();
                if (response.code() == 200) {
                    Dataa datum = response.body().getData();

                    appStore.SAVESHAREPREFRENCE(datum.getApiToken(), "Key_TOKEN");
                    UpadteDeivice(datum, WattingActivity.this);
                } else {
                    appStore.CloseDilag();
                    ed.setText("");
                    Toast.makeText(WattingActivity.this, "کد وارد معتبر نیست", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wait> call, Throwable t) {
                Toast.makeText(WattingActivity.this, "اینترنت قطع میباشد", Toast.LENGTH_SHORT).show();
                appStore.CloseDilag();
            }
        });
    }


    private void getSms() {
        appStore.ShowDilag();

        // nextInt(35000) returns 0 to 34999, so adding 65000 gives a five-digit code from 65000 to
        // 99999.
        final int smsCode = new SecureRandom().nextInt(35000) + 65000;

        final SmsServiceInterface smsServiceInterface = SmsServiceInterface.retrofit.create(SmsServiceInterface.class);
        Call<ModelSms> smsCall = smsServiceInterface.SendSmmsWemServerApi(AppStore.PHONE, String.valueOf(smsCode), "default");
        smsCall.enqueue(new Callback<ModelSms>() {
            @Override
            public void onResponse(Call<ModelSms> call, Response<ModelSms> response) {
                appStore.CloseDilag();
                second = 0;
                resend_code.setVisibility(View.GONE);
                handler.postDelayed(runnable, 1000);
                AppStore.CODE = String.valueOf(smsCode);
            }

            @Override
            public void onFailure(Call<ModelSms> call, Throwable t) {
                appStore.CloseDilag();
                Toast.makeText(WattingActivity.this, "ارتباط با سرور برقرار نشد!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty body, so the back button does nothing and the user stays on this screen until
     * verification moves on.
     */
    @Override
    public void onBackPressed() {

    }

}
