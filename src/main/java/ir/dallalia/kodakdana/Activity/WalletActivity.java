/*
 * Shows the user's wallet balance and starts a top-up payment. onCreate wires the amount field's
 * live number formatting, and it loads the balance and arms the pay button only when VpnCheck
 * reports no VPN. Otherwise it just shows a toast. The pay button checks that the amount is
 * between 5000 and 1000000, asks the server for a payment URL and opens ActivityPay for a result.
 * onActivityResult reloads the purchased items on success and reloads the balance in every case.
 * The back arrow and the back key both set appStore.Name_pro to "BACK" and start MainActivity.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.Model.GetBouat;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletActivity extends AppCompatActivity {
    /**
     * onActivityResult uses this code to pick out the result that ActivityPay returns.
     */
    public static final int REQUEST_CODE_PAY = 1001;
    private EditText edHaml;
    private TextView txt;
    private LinearLayout linearLayout;
    private AppStore appStore;
    /**
     * HazineHaml holds the text as it arrived, commas included. orgin_edt_lb holds the comma-free
     * digits, which are checked and sent to the server as the amount.
     */
    String HazineHaml, orgin_edt_lb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        appStore = new AppStore(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        INIT();
        VpnCheck v=new VpnCheck();
        if (v.VpnConnectionCheck(getApplicationContext())){
            Toast.makeText(this,R.string.cant_connet_server,Toast.LENGTH_SHORT).show();
        }else {
            Connetion();
        }

       MySetClickToolbar();
        SETFONT();
    }

    private void MySetClickToolbar() {
        ImageView imgBack=findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appStore.Name_pro = "BACK";
                finish();
                startActivity(new Intent(WalletActivity.this, MainActivity.class));
            }
        });
    }

    private void INIT() {
        edHaml = (EditText) findViewById(R.id.dsfcsdfdssf);
        linearLayout = (LinearLayout) findViewById(R.id.hgbdfgbdjfgb);
        txt=findViewById(R.id.sadfdestr);
        Set();

    }

    private void Set() {
        edHaml.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed while setText runs so that the formatted text does not
                // fire afterTextChanged again and loop. It is added back at the end, even after a
                // parse failure.
                edHaml.removeTextChangedListener(this);
                try {
                    orgin_edt_lb = s.toString();
                    HazineHaml = orgin_edt_lb;
                    Log.e("DDD", orgin_edt_lb);
                    if (orgin_edt_lb.contains(",")) {
                        // For example, typing a digit so the field reads "12,3456" gives "123456",
                        // which is shown again as "123,456" with the cursor moved to the end.
                        orgin_edt_lb = orgin_edt_lb.replaceAll(",", "");
                    }
                    Long longval = Long.parseLong(orgin_edt_lb);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    edHaml.setText(formattedString);
                    edHaml.setSelection(edHaml.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                edHaml.addTextChangedListener(this);
            }
        });
    }

    private void Connetion() {
        // The balance request goes out once here, before the pay button gets its listener.
        getBalance();

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field makes the tap do nothing. BigInteger is used so that very long
                // inputs compare without overflow. For example, 4999 is rejected as too low, 5000
                // and 1000000 are accepted, and 1000001 is rejected as too high.
                if (!TextUtils.isEmpty(edHaml.getText().toString().trim())) {
                    if ((new BigInteger(orgin_edt_lb).compareTo(BigInteger.valueOf(5000)) < 0)) {
                        Toast.makeText(WalletActivity.this, "مبلغ وارده کمتر از حد مجاز است", Toast.LENGTH_LONG).show();
                    } else if (new BigInteger(orgin_edt_lb).compareTo(BigInteger.valueOf(1000000)) > 0) {
                        Toast.makeText(WalletActivity.this, "مبلغ وارده بیشتر از حد مجاز است", Toast.LENGTH_LONG).show();

                    } else {
                        Log.e("DDd", orgin_edt_lb);
                        // The progress dialog opened here is closed in every callback of getDate.
                        appStore.ShowDilag();
                        getDate();
                    }
                }

            }
        });

    }


    private void getDate() {
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        // The request carries the stored "Key_TOKEN", the plain digit amount and a fixed
        // description text.
        Call<Wallet> calling = myInterFace.getcreatetWalet(new AppStore(WalletActivity.this).LoadMyShereKES("Key_TOKEN"), orgin_edt_lb, "شارژ کیف پول");
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(@NonNull Call<Wallet> call, @NonNull Response<Wallet> response) {
                // Only HTTP 200 opens the payment page. Any other code just closes the dialog.
                if (response.code() == 200) {

                    String url = response.body().getData().getUrl();
                    Log.e("Y", url);

                    Intent intent = new Intent(WalletActivity.this, ActivityPay.class);
                    intent.putExtra("url", url);
                    // The payment outcome comes back through onActivityResult with
                    // REQUEST_CODE_PAY. The dialog is closed right after ActivityPay is started.
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                    appStore.CloseDilag();

                } else {
                    appStore.CloseDilag();
                }

            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                appStore.CloseDilag();
            }
        });


    }

    private void getBalance() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getBalance(new AppStore(WalletActivity.this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    if (response.code() == 200) {
                            // On a non-200 reply the shown balance is left unchanged.
                            SetPrice(response.body().getData().getBalance());
                    } else {
                        appStore.CloseDilag();
                    }
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    Log.e("DD", t.getMessage());
                    appStore.CloseDilag();
                }
            });
        } catch (Exception ex) {
            Log.e("DD", ex.toString());
        }
    }

    private void SetPrice(String balance) {
        try {
            // This local orgin_edt_lb hides the field, so the amount typed for payment is not
            // touched. HazineHaml is still overwritten with the balance text. For example,
            // "250000" is shown as "250,000".
            String orgin_edt_lb = balance.toString();
            HazineHaml = orgin_edt_lb;
            Log.e("DDD", orgin_edt_lb);
            if (orgin_edt_lb.contains(",")) {
                orgin_edt_lb = orgin_edt_lb.replaceAll(",", "");
            }
            Long longval = Long.parseLong(orgin_edt_lb);
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            String formattedString = formatter.format(longval);
            txt.setText(formattedString);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PAY) {
            // -1 is Activity.RESULT_OK. Clearing the field afterwards goes through the watcher,
            // whose parse of "" fails, so the field simply stays empty.
            if (resultCode == -1) {
                appStore.ShowDilag();
                getBOUGHT();
                edHaml.setText("");
                Toast.makeText(this, "با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "مشکلی در پرداخت پیش آمده است", Toast.LENGTH_SHORT).show();
            }
            // The balance is refreshed after both success and failure, so the shown figure follows
            // the server.
            getBalance();
        }
    }



    private void getBOUGHT() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<GetBouat> calling = myInterFace.getBought(new AppStore(WalletActivity.this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<GetBouat>() {
                @Override
                public void onResponse(Call<GetBouat> call, Response<GetBouat> response) {

                        if (response.code() == 200) {
                            // The server's list is appended to the static AppStore.BOUGHT, and
                            // entries already in it are kept.
                            AppStore.BOUGHT.addAll(response.body().getData());
                        }
                        appStore.CloseDilag();

                }

                @Override
                public void onFailure(Call<GetBouat> call, Throwable t) {
                    Log.e("DD", t.getMessage());
                    appStore.CloseDilag();
                }
            });
        } catch (Exception ex) {
            Log.e("DD", ex.toString());
            appStore.CloseDilag();
        }
    }

    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The flag is then set and
        // MainActivity is started as a new screen.
        super.onBackPressed();
        appStore.Name_pro = "BACK";
        finish();
        startActivity(new Intent(WalletActivity.this, MainActivity.class));
    }
}
