/*
 * Logs a user in by phone number, first reading the device ID into AppStore.IMIE once
 * READ_PHONE_STATE is granted, through Dexter on API 23 and above or directly on older versions.
 * The login button checks the permission and VPN state, then posts an 11-character number to the
 * register endpoint behind a progress dialog. A 200 reply marks the app as NEW and opens
 * WattingActivity. Any other reply, or a failed call, falls back to StratActA, which texts a
 * random code and opens WattingActivity once the code is confirmed. State passes to the next
 * screen through static AppStore fields and a "phone" intent extra.
 */
package ir.dallalia.kodakdana.Login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Font.MyFont;
import ir.dallalia.kodakdana.Model.SmS.Entry;
import ir.dallalia.kodakdana.Model.SmS.ModelSms;
import ir.dallalia.kodakdana.Model.Sms;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.security.SecureRandom;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request code 0 is sent with every READ_PHONE_STATE request here and is the only code
     * onRequestPermissionsResult acts on.
     */
    private static final Integer PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0;
    /**
     * Set by Cheaking and copied into AppStore.IMIE.
     */
    String IMEI;
    private Button btn;
    private EditText ed;
    TextView txt;
    private AppStore appStore;
    boolean login=false,Remember=false;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyFont font=new MyFont();
        font.SetFont2(this);


        // Built before the click listeners are attached, because Connetion, getDate and StratActA
        // all use it to show or close the dialog.
        appStore = new AppStore(this);

        // Below API 23, permissions are granted at install time, so Cheaking can read the device
        // ID straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.RECEIVE_SMS,

                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Runs whatever the report says, because loadIMEI checks READ_PHONE_STATE
                    // again itself before reading anything.
                    loadIMEI();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, PermissionToken token) {
                    // Hands the rationale callback and its token to a one-off Dexter dialog
                    // listener built here.
                    MultiplePermissionsListener dialogMultiplePermissionsListener =
                            DialogOnAnyDeniedMultiplePermissionsListener.Builder
                                    .withContext(LoginActivity.this)
                                    .withTitle("Camera & audio permission")
                                    .withMessage("Both camera and audio permission are needed to take pictures of your cat")
                                    .withButtonText(android.R.string.ok)
                                    .build();

                    dialogMultiplePermissionsListener.onPermissionRationaleShouldBeShown(permissions, token);


                }
            }).check();
        } else {
            Cheaking();

        }
        ed = (EditText) findViewById(R.id.ed_phone_number);
        txt=(TextView) findViewById(R.id.txtforget);
        btn = (Button) findViewById(R.id.btnlogin);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // If the permission is missing but a rationale applies, the login still goes ahead.
               // If it is missing with no rationale, only a request is made, so the user must tap
               // again once the permission is granted.
               if ( ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                       != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
                        VpnCheck v=new VpnCheck();
                        // An active VPN blocks the request and only shows a toast.
                        if (v.VpnConnectionCheck(getApplicationContext()))
                            Toast.makeText(LoginActivity.this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
                        else Connetion();
                    } else {
                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    }
                } else {
                   VpnCheck v=new VpnCheck();
                   if (v.VpnConnectionCheck(getApplicationContext()))
                       Toast.makeText(LoginActivity.this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
                   else Connetion();
                }

            }
        });
        // The forget text only sets the Remember flag.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Remember=true;
            }
        });


        // Runs after MyFont, so the FONTS resource is the last font applied to this activity.
        SETFONT();


    }

    /**
     * The trimmed input must be non-empty and exactly 11 characters long. An empty field shows a
     * toast, but a 10-character entry does nothing at all, with no message.
     */
    private void Connetion() {
        if (!TextUtils.isEmpty(ed.getText().toString().trim())) {
            if (ed.getText().toString().trim().length() == 11) {
                appStore.ShowDilag();
                getDate();
            }
        }else Toast.makeText(this, "فیلد های ورودی را دوباره بررسی نمایید", Toast.LENGTH_SHORT).show();
    }

    private void ConnetionL() {
        if (ed.getText().toString().trim().length() == 11) {
            appStore.ShowDilag();
        }
    }

    /**
     * Creates the service through MyServices and posts the trimmed number. The dialog shown by
     * Connetion stays open until one of the callbacks closes it.
     */
    private void getDate() {
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Sms> calling = myInterFace.register(ed.getText().toString().trim());
        calling.enqueue(new Callback<Sms>() {
            @Override
            public void onResponse(@NonNull Call<Sms> call, @NonNull Response<Sms> response) {
                // Only exactly 200 counts as success, so a 201 also goes to the SMS fallback. On
                // that path the dialog is left open here and is closed by StratActA's callbacks.
                if (response.code() == 200) {
                    appStore.CloseDilag();
                    // These static fields are set before WattingActivity starts. finish() then
                    // removes the login screen from the back stack.
                    AppStore.PHONE = ed.getText().toString().trim();
                    AppStore.APP = AppStore.NEW;
                    Intent i = new Intent(LoginActivity.this, WattingActivity.class);
                    i.putExtra("phone", ed.getText().toString().trim());
                    startActivity(i);
                    finish();
                } else {
                    // Registration was refused: fall back to sending a verification code by SMS
                    StratActA(ed.getText().toString().trim());
                }
            }

            @Override
            public void onFailure(Call<Sms> call, Throwable t) {
                // Closes the dialog before the SMS fallback, whose own callbacks close it again.
                appStore.CloseDilag();
                StratActA(ed.getText().toString().trim());

                Log.e("SSS", t.getMessage());

            }
        });
    }

    private void SETFONT()
    {
        final Calligrapher calligrapher;
        calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,getResources().getString(R.string.FONTS),true);
    }


    /**
     * Only one granted result counts as success. A denial, or an empty result from a cancelled
     * request, shows the blocking dialog, whose button asks again.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] PERMISSIONS, @NonNull final int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Cheaking();

            } else {
                ShowNovelName("لطفا برای  استفاده از امکانات برنامه دکمه قبول دارم  دکمه   Allowed  را فشار دهید در غیر اینصورت اجازه دسترسی نخواهید داشت");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the button that requests
     * READ_PHONE_STATE again.
     */
    public void ShowNovelName(String s) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("اجازه ثبت نام ");
        alert.setMessage(s);
        alert.setCancelable(false);
        alert.setPositiveButton("قبول دارم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        });

        alert.show();
    }

    /**
     * Returns without changing IMEI or AppStore.IMIE when READ_PHONE_STATE is not granted, so both
     * keep whatever values they held before.
     */
    public void Cheaking() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this,  android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        IMEI = telephonyManager.getDeviceId();
        Log.e("IM", IMEI);
        AppStore.IMIE=IMEI;

    }


    /**
     * When the permission is missing and a rationale applies, Cheaking is called, but it returns
     * at once because the permission is still missing. Otherwise a request is made, and its answer
     * arrives in onRequestPermissionsResult.
     */
    public void loadIMEI() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                Cheaking();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        } else {
            Cheaking();
        }
    }



    /**
     * Sends a random code to the given number and moves on only after the service confirms it.
     */
    private void StratActA(String phon) {
        SecureRandom d = new SecureRandom();
        // nextInt(35000) yields 0 to 34999, so the code runs from 65000 to 99999 and always has
        // five digits. For example, 0 gives 65000 and 34999 gives 99999.
        int code=d.nextInt(35000)+65000;
        // Uses the shared Retrofit of SmsServiceInterface, whose callbacks run on the main looper,
        // so the UI calls below run there.
        SmsServiceInterface smsServiceInterface =ir.dallalia.kodakdana.Login.SmsServiceInterface.retrofit.create(ir.dallalia.kodakdana.Login.SmsServiceInterface.class);
        Call<ModelSms> c= smsServiceInterface.SendSmmsWemServerApi(phon, String.valueOf(code),"default");
        c.enqueue(new Callback<ModelSms>() {
            @Override
            public void onResponse(Call<ModelSms> call, Response<ModelSms> response) {
                appStore.CloseDilag();
                // Moves on only when there is a body and its return message equals the
                // confirmation text. Otherwise the dialog closes and the user stays on this
                // screen.
                if(response.body() != null && response.body().getReturn().getMessage().equals("تایید شد"))
                {
                    for (Entry e: response.body().getEntries())
                    {
                        String st= e.getStatustext();
                    }

                    // Stores the sent code as text and sets APP to REMMEMBER, where the register
                    // path sets NEW.
                    AppStore.CODE = String.valueOf(code);
                    AppStore.APP = AppStore.REMMEMBER;
                    Intent i = new Intent(LoginActivity.this, WattingActivity.class);
                    i.putExtra("phone",ed.getText().toString().trim());
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ModelSms> call, Throwable t) {
                // The dialog is closed and the user stays here to try again.
                appStore.CloseDilag();
                Toast.makeText(LoginActivity.this, "ارتباط با سرور برقرار نشد لطفا مجددا تلاش نمایید!!!", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
