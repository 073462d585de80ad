/*
 * Sends a typed question to support and shows the list of earlier questions with their answers.
 * onCreate reads the "ID" extra into Id, wires the send button and loads the list once. A send
 * with text posts through MyServices with the saved token, and on success clears the field and
 * reloads the list. getList fetches through MyServicesT, joins each entry into one "##"-separated
 * string and replaces the adapter. Id and the wait dialog held by appStore are shared by both
 * requests.
 */
package ir.dallalia.kodakdana.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.dallalia.kodakdana.Adapters.RecAdapterRed;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.ListAnsQu;
import ir.dallalia.kodakdana.Model.ModelAns;
import ir.dallalia.kodakdana.Model.MyModelQus;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.Server.MyServicesT;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a question to support and lists the questions with their answers. Extras: "ID" (the
 * package, absent from the main page's support dialog) and "Dilaog" (where it was opened from; not
 * needed here).
 */
public class ResponsAnserActivity extends AppCompatActivity {
    /**
     * Owns the wait dialog that Qustion opens and both of its callbacks close; also supplies the
     * saved token.
     */
    private AppStore appStore;
    private RecyclerView recyclerView;
    private EditText editText;
    /**
     * The "ID" extra, or null when the intent has none; both the question and the list request
     * send it as it is.
     */
    private String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_respons_anser);
        appStore = new AppStore(this);
        Id = getIntent().getStringExtra("ID");
        editText = (EditText) findViewById(R.id.ed_qustion);
        Button button = (Button) findViewById(R.id.btn_qustion);
        recyclerView = (RecyclerView) findViewById(R.id.rec_qustion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text sends nothing and shows no dialog; TextUtils.isEmpty checks only for
                // length 0, so text of spaces is still sent.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    Qustion(editText.getText().toString());
                }
            }
        });
        // The list is fetched as soon as the screen opens, before any question is asked.
        getList();
        SETFONT();
    }

    private void Qustion(String question) {
        // Shown before the request is queued; onResponse and onFailure both close it, so it stays
        // up until the call ends either way.
        appStore.ShowDilag();
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        // The token comes from the "Key_TOKEN" preference, which LoadMyShereKES returns as "" when
        // it was never saved.
        Call<MyModelQus> calling = myInterFace.qustion(appStore.LoadMyShereKES("Key_TOKEN"), question, Id);
        calling.enqueue(new Callback<MyModelQus>() {
            @Override
            public void onResponse(Call<MyModelQus> call, Response<MyModelQus> response) {
                appStore.CloseDilag();
                // Only a status of exactly 200 counts as sent; any other code, 201 included, shows
                // the failure toast and keeps the typed text so it can be sent again.
                if (response.code() == 200) {
                    editText.setText("");
                    Toast.makeText(ResponsAnserActivity.this, "سوال شما با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
                    // Reloading makes the new question appear in the list.
                    getList();
                } else {
                    Toast.makeText(ResponsAnserActivity.this, "ارسال سوال انجام نشد", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyModelQus> call, Throwable t) {
                // No response at all, for example no network, also closes the dialog before the
                // toast.
                appStore.CloseDilag();
                Toast.makeText(ResponsAnserActivity.this, "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getList() {
        MyInterFace myInterFace = MyServicesT.createService(MyInterFace.class);
        // This request carries only Id, with no token, and goes through MyServicesT rather than
        // MyServices.
        Call<ListAnsQu> calling = myInterFace.getlist(Id);
        calling.enqueue(new Callback<ListAnsQu>() {
            @Override
            public void onResponse(Call<ListAnsQu> call, Response<ListAnsQu> response) {
                // A non-200 status or a null model list leaves whatever adapter is already set, so
                // the screen keeps the old list.
                if (response.code() == 200 && response.body().getModel() != null) {
                    // Rows as RecAdapterRed reads them: body##title##answer, "null" when unanswered.
                    List<String> list = new ArrayList<>();
                    for (ModelAns ans : response.body().getModel()) {
                        // For example body "Hi", title "T" and a null answer give "Hi##T##null",
                        // because Java string concatenation prints a null as "null".
                        list.add(ans.getBody() + "##" + ans.getTitle() + "##" + ans.getAnswer());
                    }
                    // A new adapter is built on every load, replacing the previous rows entirely.
                    recyclerView.setAdapter(new RecAdapterRed(ResponsAnserActivity.this, list));
                }
            }

            @Override
            public void onFailure(Call<ListAnsQu> call, Throwable t) {
                // A failed load is only logged; the user sees no message and the old list stays.
                Log.e("DD", t.toString());
            }
        });
    }

    private void SETFONT() {
        // Runs after setContentView so the views of the layout already exist when the font from
        // R.string.FONTS is applied.
        new Calligrapher(this).setFont(this, getResources().getString(R.string.FONTS), true);
    }
}
