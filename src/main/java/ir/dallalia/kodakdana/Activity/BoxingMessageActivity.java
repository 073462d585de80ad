/*
 * Shows the signed-in user's name and avatar above a list of inbox messages fetched from the
 * server. onCreate saves an empty value under AppStore.NOTI and, unless VpnCheck reports an active
 * VPN, starts two independent Retrofit calls authenticated with the stored Key_TOKEN. One call
 * fills the header name and picture, and the other builds "title##body##date" strings for
 * RecAdapterBoxing. Tapping a row opens a dialog with that row's body text. Each call shows
 * AppStore's progress dialog and closes it on response or failure.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Adapters.RecAdapterBoxing;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.JalaliToGaregori;
import ir.dallalia.kodakdana.Model.Boxing;
import ir.dallalia.kodakdana.Model.DatumBox;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoxingMessageActivity extends AppCompatActivity {
    AppStore appStore;
    private CircleImageView circleImageView;
    private String Link;
    private RecAdapterBoxing maBoxing;
    /**
     * Each entry is one message encoded as title##body##jalaliDate and is handed to the adapter
     * whole.
     */
    private List<String> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView textView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxing_message);
        this.appStore = new AppStore(this);
        // INIT runs before the VPN check, so the layout and click handlers exist even when no data
        // is loaded.
        INIT();
        new AppStore(this).SAVESHAREPREFRENCE("", AppStore.NOTI);
        // With a VPN detected only the toast is shown and neither request is made, leaving the
        // header and list empty.
        if (new VpnCheck().VpnConnectionCheck(getApplicationContext())) {
            Toast.makeText(this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
            return;
        }
        // The two requests run at the same time; their callbacks can arrive in either order and
        // update different views.
        fetchUser();
        fetchMessages();
    }

    private void INIT() {
        this.textView = (TextView) findViewById(R.id.sdgefrgrfh);
        this.circleImageView = (CircleImageView) findViewById(R.id.boxing_image);
        SETFONT();
        MySetClickToolbar((Toolbar) findViewById(R.id.app_toolba_boxing));
        this.recyclerView = (RecyclerView) findViewById(R.id.rec_vboxing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // The body is read from the row's row_box_body view;
                // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
                // this relies on the tapped row being on screen.
                DilagogBox(((TextView) BoxingMessageActivity.this.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_box_body)).getText().toString());
            }

            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    private void DilagogBox(String message) {
        // The translucent no-title theme keeps the custom layout floating over this screen.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_boxing);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clearing FLAG_BLUR_BEHIND keeps the content behind the dialog unblurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        // The font asset path comes from the FONTS string resource; the same typeface goes on the
        // title, message and button.
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        TextView tx = (TextView) dialog.findViewById(R.id.ed_confirm_d_box);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        tx.setText(message);
        Button btn = (Button) dialog.findViewById(R.id.btn_confirm_d_box);
        btn.setTypeface(f);
        title.setTypeface(f);
        tx.setTypeface(f);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void SETFONT() {
        // Calligrapher applies the FONTS asset to this activity's views.
        new Calligrapher(this).setFont(this, getResources().getString(R.string.FONTS), true);
    }

    private void MySetClickToolbar(Toolbar mtoolb) {
        ((ImageView) mtoolb.findViewById(R.id.arrow_back_search)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BoxingMessageActivity.this.finish();
            }
        });
    }

    private void fetchUser() {
        final AppStore appStore2 = new AppStore(this);
        appStore2.ShowDilag();
        // Authenticates with the token saved in shared preferences under Key_TOKEN.
        Call<User> calling = MyServices.createService(MyInterFace.class).getUser(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<User>() {
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                appStore2.CloseDilag();
                // Only HTTP 200 updates the header; other codes just close the dialog.
                if (response.code() == 200) {
                    String name = response.body().getName();
                    String lastname = response.body().getLastname();
                    // If either name part is empty, a fixed placeholder label is shown instead of
                    // a half name.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(lastname)) {
                        BoxingMessageActivity.this.textView.setText("\u0646\u0627\u0645   \u06a9\u0627\u0631\u0628\u0631\u06cc");
                    } else {
                        BoxingMessageActivity.this.textView.setText(name + "  " + lastname);
                    }
                    // Avatar URL is BASE_PROFILE + user id + api_token + stored token; for id 42
                    // that is BASE_PROFILE, "42", api_token and the token joined in that order.
                    BoxingMessageActivity.this.Link = AppStore.BASE_PROFILE + response.body().getId() + AppStore.api_token + new AppStore(BoxingMessageActivity.this).LoadMyShereKES("Key_TOKEN");
                    BoxingMessageActivity.this.SETPIC();
                }
            }

            public void onFailure(Call<User> call, Throwable t) {
                appStore2.CloseDilag();
            }
        });
    }

    private void SETPIC() {
        // Picasso loads the URL asynchronously into the circular image; this runs only after Link
        // is set.
        Picasso.with(this).load(this.Link).into(this.circleImageView);
    }

    private void fetchMessages() {
        this.appStore.ShowDilag();
        try {
            // Exceptions thrown while building or enqueuing the call are logged; the callbacks run
            // later, outside this try.
            Call<Boxing> calling = MyServices.createService(MyInterFace.class).getBoxMessage(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Boxing>() {
                public void onResponse(Call<Boxing> call, Response<Boxing> response) {
                    if (response.code() == 200) {
                        for (DatumBox datum : response.body().getData()) {
                            // For a createdAt in "date time" form, dateF[0] is the date part
                            // passed to ConvertJalali.
                            String[] dateF = datum.getCreatedAt().split(" ");
                            String Jalali = new JalaliToGaregori(BoxingMessageActivity.this).ConvertJalali(dateF[0]);
                            Log.e("DATE", Jalali);
                            BoxingMessageActivity.this.list.add(datum.getTitle() + "##" + datum.getBody() + "##" + Jalali);
                        }
                        // The adapter is created once after every row is added, so the list
                        // appears in one step in server order.
                        BoxingMessageActivity.this.maBoxing = new RecAdapterBoxing(BoxingMessageActivity.this, BoxingMessageActivity.this.list);
                        BoxingMessageActivity.this.recyclerView.setAdapter(BoxingMessageActivity.this.maBoxing);
                    }
                    // The dialog is closed for every response code, including non-200 ones that
                    // leave the list empty.
                    BoxingMessageActivity.this.appStore.CloseDilag();
                }

                public void onFailure(Call<Boxing> call, Throwable t) {
                    BoxingMessageActivity.this.appStore.CloseDilag();
                }
            });
        } catch (Exception ex) {
            Log.e("DD", ex.toString());
        }
    }
}
