/*
 * Receives incoming SMS broadcasts and looks for a message whose first line is a fixed marker,
 * taking the text after its first colon as a code. Depending on AppStore.APP, the code is either
 * sent for activation or compared with AppStore.CODE before a login call. A successful server call
 * stores the returned API token and then reports device details; if that also returns 200,
 * MyWelcomeActivity is started. The network calls are asynchronous Retrofit calls, so their
 * results arrive after onReceive has returned.
 */
package ir.dallalia.kodakdana.Ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import ir.dallalia.kodakdana.Model.Dataa;
import ir.dallalia.kodakdana.Model.Wait;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.Welcome.MyWelcomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsReciver extends BroadcastReceiver {

    private String I;
    private String State;
    private String T;
    private String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        CheachSms(context, intent);

    }

    private void CheachSms(Context context, Intent intent) {
        SmsMessage[] msgs = null;

        // When the intent has no extras, nothing is checked.
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Each pdus entry holds the raw bytes of one message part and is decoded on its own,
            // so a multi-part message is tested part by part.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                msgs[i].getOriginatingAddress();
                String message = msgs[i].getMessageBody().toString();
                // Only the first line, after trimming, is compared with the marker.
                String f[] = message.split("\n");
                System.out.println("f[0].trim()===" + f[0].trim());
                if (f[0].trim().equals("دانادیس")) {
                    // parts[1] is the untrimmed text between the first and second colon. For a
                    // body of the marker, a newline and "Code:4821", parts[1] is "4821"; a body
                    // with no colon throws at the parts[1] access.
                    String parts[] = message.split(":");
                    // In the new-app state the code goes to activation; otherwise it must exactly
                    // equal the stored code before login runs.
                    if (AppStore.APP.equals(AppStore.NEW)) {
                        getDate(context, parts[1]);

                    } else {
                        if (AppStore.CODE.equals(parts[1])) {
                            getDate2(context);
                        }
                    }
                }

            }

        }

    }


    /**
     * Sends the code with a fixed first argument and AppStore.PHONE. A 200 saves the token under
     * Key_TOKEN and chains UpadteDeivice, any other status shows a toast, and a network failure is
     * ignored.
     */
    private void getDate(final Context context, String code) {
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wait> calling = myInterFace.activateVerfiy("11111", code, AppStore.PHONE);
        calling.enqueue(new Callback<Wait>() {
            @Override
            public void onResponse(@NonNull Call<Wait> call, @NonNull Response<Wait> response) {
                response.code();
                if (response.code() == 200) {
                    Dataa datum = response.body().getData();
                    AppStore appStore = new AppStore(context);
                    appStore.SAVESHAREPREFRENCE(datum.getApiToken(), "Key_TOKEN");
                    UpadteDeivice(datum, context);

                } else {
                    Toast.makeText(context, "کد وارد معتبر نیست", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wait> call, Throwable t) {
            }
        });
    }

    /**
     * Reports AppStore.REGGG, the device model and the Android release together with the newly
     * saved token.
     */
    private void UpadteDeivice(final Dataa datum, final Context context) {
        String PhoneModel = Build.MODEL;
        String AndroidVersion = android.os.Build.VERSION.RELEASE;
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wallet> calling = myInterFace.getdevice(AppStore.REGGG, PhoneModel, AndroidVersion, datum.getApiToken());
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(@NonNull Call<Wallet> call, @NonNull Response<Wallet> response) {

                if (response.code() == 200) {
                    Intent intent = new Intent(new Intent(context, MyWelcomeActivity.class));
                    // The context comes from a broadcast receiver rather than an activity, so the
                    // activity needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                Log.e("SSS", t.getMessage());
            }

        });

    }

    /**
     * Login path used when the SMS code matched AppStore.CODE. It sends AppStore.PHONE, a fixed
     * value and AppStore.IMIE; on any status other than 200 it only prints the code.
     */
    private void getDate2(final Context context) {

        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wait> calling = myInterFace.loginSec(AppStore.PHONE, "11111", AppStore.IMIE);
        calling.enqueue(new Callback<Wait>() {
            @Override
            public void onResponse(@NonNull Call<Wait> call, @NonNull Response<Wait> response) {
                AppStore appStore = new AppStore(context);
                System.out.println("getDate2===" + response.code());
                if (response.code() == 200) {
                    Dataa datum = response.body().getData();
                    System.out.println("getDate2===" + response.body().getData());
                    appStore.SAVESHAREPREFRENCE(datum.getApiToken(), "Key_TOKEN");
                    UpadteDeivice(datum, context);
                }
            }

            @Override
            public void onFailure(Call<Wait> call, Throwable t) {

                Log.e("DD", t.getMessage());
            }
        });

    }

}
