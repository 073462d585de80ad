/*
 * Main screen of the app: a bottom bar swaps five fragments into one container, and a drawer list
 * opens other screens, starts a VIP purchase or exits. On creation it loads the message list and,
 * when no VPN is detected, the user profile and the VIP expiry; the expiry sets the shared
 * AppStore.Permission_VIP flag that gates buying. A purchase runs from GetVip (package list) to
 * Dilog (pick a package and keep its coin and score) to Dilaog (optional invite code, then gateway
 * or wallet payment). A successful payment posts the score through setScore, which reloads the
 * expiry. A looping background track follows a mute flag stored through AppStore, and a scheduled
 * executor flashes the toolbar title until onDestroy.
 */
package ir.dallalia.kodakdana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationItem;
import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationView;
import com.luseen.luseenbottomnavigation.BottomNavigation.OnBottomNavigationItemClickListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Activity.ActivityPay;
import ir.dallalia.kodakdana.Activity.BoxingMessageActivity;
import ir.dallalia.kodakdana.Activity.DownloadManagerActivity;
import ir.dallalia.kodakdana.Activity.MP3Activity;
import ir.dallalia.kodakdana.Activity.MP4Activity;
import ir.dallalia.kodakdana.Activity.ProfileActivity;
import ir.dallalia.kodakdana.Activity.WalletActivity;
import ir.dallalia.kodakdana.Adapters.RecAdapterNavigation;
import ir.dallalia.kodakdana.Adapters.RecAdapterVip;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.JalaliToGaregori;
import ir.dallalia.kodakdana.Model.Boxing;
import ir.dallalia.kodakdana.Model.DatumBox;
import ir.dallalia.kodakdana.Model.DatumVip;
import ir.dallalia.kodakdana.Model.MyModelExp;
import ir.dallalia.kodakdana.Model.MyModelKif;
import ir.dallalia.kodakdana.Model.MyModelVip;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.Pages.DownloadS;
import ir.dallalia.kodakdana.Pages.Favorit;
import ir.dallalia.kodakdana.Pages.Hobby;
import ir.dallalia.kodakdana.Pages.Invait;
import ir.dallalia.kodakdana.Pages.Main;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the NavigationView listener, but drawer taps are handled by the RecyclerView touch
 * listener set up in RecViewNavigation.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    DrawerLayout drawer;
    private TextView textView;
    /**
     * Shows the user's score, filled by getDate.
     */
    private TextView textView_score;
    /**
     * Shows the VIP expiry date, filled by getExpiare.
     */
    private TextView textView_ex;
    /**
     * Notified for row 1, the messages entry, from onStart and from getBalance.
     */
    private RecAdapterNavigation mAdapterN;
    private RecyclerView recyclerView;
    /**
     * Shared by the exit dialog and the package dialog; each call replaces the previous reference.
     */
    private Dialog dialog;
    AppStore appStore;
    ImageView im;
    private CircleImageView circleImageView;
    /**
     * Profile picture URL, built in getDate and loaded by SETPIC.
     */
    private String Link;
    /**
     * Token read once in onCreate and used for the picture URL and both purchase requests.
     */
    private String TOK;
    /**
     * Created again in onStart, and released in onPause and by the mute button.
     */
    MediaPlayer mp;
    String phone;
    String email;
    /**
     * Packed package rows, filled by GetVip and handed to RecAdapterVip in Dilog.
     */
    List<String> list = new ArrayList<>();
    /**
     * ID_USER is set only when CheakCode accepts an invite code. coin and score are copied from
     * the package row tapped in Dilog and read by setCoin, setScore and SendCode.
     */
    String ID_USER, coin, score;
    /**
     * Matched in onActivityResult to recognise the return from ActivityPay.
     */
    public static final int REQUEST_CODE_PAY = 1001;
    /**
     * A copy-on-write list, because Anim3 adds to it from a background thread while onDestroy
     * iterates over it on the main thread.
     */
    private final List<ScheduledExecutorService> schedulers = new CopyOnWriteArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asynchronous. Its callback refreshes mAdapterN, which RecViewNavigation creates further
        // down this method.
        getBalance();
        appStore = new AppStore(MainActivity.this);
        // Token saved under "Key_TOKEN"; the same key is read again for most requests below.
        TOK = new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN");
        Toolbar mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_mainactivity);
        mtoolbar.setTitle("");
        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        // The order of addTab calls fixes the indices the click listener switches on: 0 hobby, 1
        // favorites, 2 home, 3 invite, 4 downloads.
        BottomNavigationItem bottomNavigationItem0 = new BottomNavigationItem(getString(R.string.A5),
                ContextCompat.getColor(MainActivity.this, R.color.Tab1), R.drawable.hoby);
        BottomNavigationItem bottomNavigationItem1 = new BottomNavigationItem(getString(R.string.A2),
                ContextCompat.getColor(MainActivity.this, R.color.Tab2), R.drawable.favorite);
        BottomNavigationItem bottomNavigationItem2 = new BottomNavigationItem(getString(R.string.A3),
                ContextCompat.getColor(MainActivity.this, R.color.Tab3), R.drawable.home);
        BottomNavigationItem bottomNavigationItem3 = new BottomNavigationItem(getString(R.string.A4),
                ContextCompat.getColor(MainActivity.this, R.color.Tab4), R.drawable.iciiii);
        BottomNavigationItem bottomNavigationItem4 = new BottomNavigationItem(getString(R.string.A1),
                ContextCompat.getColor(MainActivity.this, R.color.Tab5), R.drawable.download);
        bottomNavigationView.addTab(bottomNavigationItem0);
        bottomNavigationView.addTab(bottomNavigationItem1);
        bottomNavigationView.addTab(bottomNavigationItem2);
        bottomNavigationView.addTab(bottomNavigationItem3);
        bottomNavigationView.addTab(bottomNavigationItem4);
        // Each tap builds a new fragment instance, replaces the container content with it and
        // tints the toolbar with that tab's color.
        bottomNavigationView.setOnBottomNavigationItemClickListener(new OnBottomNavigationItemClickListener()
        {
            @Override
            public void onNavigationItemClick(int index)
            {
                switch (index)
                {
                    case 4:
                        SetMyFragment(new DownloadS());
                        ColorToolabar(mtoolbar, R.color.Tab5);
                        break;
                    case 3:
                        SetMyFragment(new Invait());
                        ColorToolabar(mtoolbar, R.color.Tab4);
                        break;
                    case 2:
                        SetMyFragment(new Main());
                        ColorToolabar(mtoolbar, R.color.Tab3);
                        break;
                    case 1:
                        SetMyFragment(new Favorit());
                        ColorToolabar(mtoolbar, R.color.Tab2);
                        break;
                    case 0:
                        SetMyFragment(new Hobby());
                        ColorToolabar(mtoolbar, R.color.Tab1);
                        break;
                }
            }
        });
        int color = ContextCompat.getColor(this, R.color.colorAccent);
        // Home is the default tab. A non-empty "TT" extra in the launching intent moves the
        // selection to downloads.
        bottomNavigationView.selectTab(2);
        if (getIntent().getExtras() != null)
        {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("TT")))
                bottomNavigationView.selectTab(4);
        }
        // This font goes to the bottom bar labels only; other text views get theirs from
        // Calligrapher in SETFONT.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font));
        bottomNavigationView.setFont(typeface);
        setSupportActionBar(mtoolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mtoolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_main);
        navigationView.setNavigationItemSelectedListener(this);
        MaterialMenuDrawable materialMenuIcon = new MaterialMenuDrawable(this, R.drawable.ic_age, MaterialMenuDrawable.Stroke.THIN);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_navi);
        mtoolbar.setNavigationIcon(drawable);
        INIT();
        RecViewNavigation();
        VpnCheck vpnCheck = new VpnCheck();
        // When a VPN is detected, the profile and expiry requests are skipped. The header then
        // stays empty and Permission_VIP keeps whatever value it already holds.
        if (vpnCheck.VpnConnectionCheck(getApplicationContext()))
        {
            Toast.makeText(this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
        } else
        {
            getDate();
            getExpiare();
        }
        // The title view inside the toolbar, flashed every five seconds by Anim3.
        TextView titleView = (TextView) mtoolbar.findViewById(R.id.dsfhsfghrgthj);
        Anim3(titleView);
        // A non-empty Name_pro forces the home tab and fragment.
        if (!TextUtils.isEmpty(appStore.Name_pro))
        {
            bottomNavigationView.selectTab(2);
            SetMyFragment(new Main());
        }
        // showtoshow_pro works as a one-shot flag. It is cleared before the downloads tab is
        // shown, so the next creation opens home again.
        if (!TextUtils.isEmpty(appStore.showtoshow_pro))
        {
            appStore.showtoshow_pro = "";
            bottomNavigationView.selectTab(4);
            SetMyFragment(new DownloadS());
        }
    }

    /**
     * Posts (Volley method 1) to the coin endpoint for the user's own id, taken from
     * appStore.ID_CODE, with coin 0 and the chosen package's score in the query string. The JSON
     * body is empty. On success it calls getExpiare, so the expiry label and Permission_VIP
     * reflect the purchase.
     */
    private void setScore()
    {
        JSONObject jsonObject = new JSONObject();
        Response.Listener succes = new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                getExpiare();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(MainActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(1, "https://admin.backend.example/panel/api/coin?api_token=" + new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN") + "&ref_id=" + appStore.ID_CODE + "&coin=0&score=" + score, jsonObject, succes, errorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Same endpoint as setScore, but it credits the chosen package's coin to ID_USER, the
     * invite-code owner, with score 0. A successful response is ignored; only a failure shows a
     * toast.
     */
    private void setCoin()
    {
        JSONObject jsonObject = new JSONObject();
        Response.Listener succes = new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(MainActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(1, "https://admin.backend.example/panel/api/coin?api_token=" + new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN") + "&ref_id=" + ID_USER + "&coin=" + coin + "&score=0", jsonObject, succes, errorListener);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Binds the header views and sets up the mute button. An empty OFF_SOUND value means sound is
     * on, shown with the unmute icon; any stored value means muted.
     */
    private void INIT()
    {
        textView = (TextView) findViewById(R.id.txt_user_main);
        textView_score = (TextView) findViewById(R.id.txt_user_main_score);
        textView_ex = (TextView) findViewById(R.id.txt_user_main_ex);
        circleImageView = (CircleImageView) findViewById(R.id.profile_image);
        im = (ImageView) findViewById(R.id.kjsbdfgjkh);
        String check = appStore.LoadMyShereKES(appStore.OFF_SOUND);
        if (TextUtils.isEmpty(check))
        {
            im.setImageResource(R.drawable.unmut);
        } else
        {
            im.setImageResource(R.drawable.mute);
        }
        // Toggles sound. When sound is on, the player is released and "0" is stored. When sound is
        // off, a new looping player is created and started, and an empty string is stored.
        im.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String check = appStore.LoadMyShereKES(appStore.OFF_SOUND);
                if (TextUtils.isEmpty(check))
                {
                    // Releases the player created in onStart.
                    mp.release();
                    im.setImageResource(R.drawable.mute);
                    appStore.SAVESHAREPREFRENCE("0", appStore.OFF_SOUND);
                } else
                {
                    mp = MediaPlayer.create(getApplicationContext(), R.raw.testloop);
                    mp.start();
                    mp.setLooping(true);
                    im.setImageResource(R.drawable.unmut);
                    appStore.SAVESHAREPREFRENCE("", appStore.OFF_SOUND);
                }
            }
        });
        SETFONT();
    }

    /**
     * id_color is a color resource id, resolved through ContextCompat before it is applied.
     */
    private void ColorToolabar(Toolbar mToolbar, int id_color)
    {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, id_color));
    }

    /**
     * Builds the drawer list from two parallel lists of nine labels and nine icons. Their shared
     * index is the position the click switch uses, so both lists must change together.
     */
    private void RecViewNavigation()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.rec_nav);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        List<String> list = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        list.add(getString(R.string.a1));
        list.add(getString(R.string.a2));
        list.add(getString(R.string.a3));
        list.add(getString(R.string.a4));
        list.add(getString(R.string.a5));
        list.add(getString(R.string.a6));
        // Hard-coded label for the package purchase row at position 6.
        list.add("خرید کامل پکیج");
        list.add(getString(R.string.a9));
        list.add(getString(R.string.a11));
        icons.add(R.drawable.profile);
        icons.add(R.drawable.message_nav);
        icons.add(R.drawable.bag_nav);
        icons.add(R.drawable.sound_nav);
        icons.add(R.drawable.video_nav);
        icons.add(R.drawable.mang_d_nav);
        icons.add(R.drawable.buy);
        icons.add(R.drawable.instagram);
        icons.add(R.drawable.exite);
        mAdapterN = new RecAdapterNavigation(MainActivity.this, list, icons);
        recyclerView.setAdapter(mAdapterN);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Positions: 0 profile, 1 messages, 2 wallet, 3 audio, 4 video, 5 download
                // manager, 6 buy package, 7 external page, 8 close the activity.
                switch (position)
                {
                    case 8:
                        finish();
                        break;
                    case 0:
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, BoxingMessageActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, WalletActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, MP3Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(MainActivity.this, MP4Activity.class));
                        break;
                    case 5:
                        startActivity(new Intent(MainActivity.this, DownloadManagerActivity.class));
                        break;
                    case 6:
                        // Packages are fetched only while Permission_VIP is not "1"; otherwise a
                        // toast says the package is already active.
                        if (!AppStore.Permission_VIP.equals("1"))
                        {
                            GetVip();
                        } else
                        {
                            Toast.makeText(MainActivity.this, "پکیج برای شما فعال است", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 7:
                        // Opens a fixed external URL with ACTION_VIEW, handled by whichever app
                        // claims that link.
                        Uri uri = Uri.parse("https://www.instagram.com/example_channel");
                        Intent toInsta = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(toInsta);
                        break;
                }
                // Runs after every tap, including position 8 where finish() has already been
                // called.
                drawer.closeDrawers();
            }

            @Override
            public void onLongItemClick(View view, int position)
            {
            }
        }));
    }

    /**
     * Clears the shared list first, so opening the package dialog again does not append duplicate
     * rows. A local AppStore shows the progress dialog and closes it on both response and failure.
     */
    private void GetVip()
    {
        list.clear();
        final AppStore appStore = new AppStore(this);
        appStore.ShowDilag();
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<MyModelVip> calling = myInterFace.getVipPackages(new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<MyModelVip>()
        {
            @Override
            public void onResponse(@NonNull Call<MyModelVip> call, @NonNull retrofit2.Response<MyModelVip> response)
            {
                appStore.CloseDilag();
                // Only a 200 response fills the list and opens Dilog. Other codes just close the
                // progress dialog.
                if (response.code() == 200)
                {
                    // each package is packed into one "##"-separated string for the adapter
                    for (final DatumVip datumVip : response.body().getData())
                    {
                        // Seven fields, in this order: title, period, price, description, id,
                        // coin, score. Anything that splits these strings depends on this order.
                        list.add(datumVip.getTitle() + "##" + datumVip.getPeriod() + "##" + datumVip.getPrice() + "##" + datumVip.getDescription() + "##" + datumVip.getId() + "##" + datumVip.getCoin() + "##" + datumVip.getScore());
                    }
                    Dilog();
                }
            }

            @Override
            public void onFailure(Call<MyModelVip> call, Throwable t)
            {
                appStore.CloseDilag();
            }
        });
    }

    /**
     * Replaces whatever is in R.id.framf. No back-stack entry is added, so Back does not return to
     * the previous tab.
     */
    private void SetMyFragment(Fragment f)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framf, f);
        fragmentTransaction.commit();
    }

    /**
     * Returning false keeps NavigationView from marking any menu item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        return false;
    }

    private void SETFONT()
    {
        // Applies the font from the FONTS string resource to this activity's views through
        // Calligrapher.
        new Calligrapher(this).setFont(this, getResources().getString(R.string.FONTS), true);
    }

    /**
     * Back closes an open drawer first; only with the drawer closed does it ask to exit.
     */
    @Override
    public void onBackPressed()
    {
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawers();
        } else
        {
            DliogExit();
        }
    }

    /**
     * Exit confirmation. If show() throws, the dialog is dismissed, but the listeners are still
     * attached below. The close icon and Cancel dismiss the dialog; OK finishes the activity.
     */
    private void DliogExit()
    {
        dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_exit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        try
        {
            dialog.show();
        } catch (Exception e)
        {
            dialog.dismiss();
        }
        Button BtnCancell = (Button) dialog.findViewById(R.id.btn_exit_main_cancell);
        Button BtnOk = (Button) dialog.findViewById(R.id.btn_exit_main_ok);
        ImageView close_iv = (ImageView) dialog.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        BtnCancell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        BtnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Loads the profile. It stores the invite code (defaulting to "0" when empty), id, score and
     * coin in AppStore, then fills the greeting, the score and the picture.
     */
    private void getDate()
    {
        final AppStore appStore = new AppStore(this);
        appStore.ShowDilag();
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<User> calling = myInterFace.getUser(new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<User>()
        {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull retrofit2.Response<User> response)
            {
                appStore.CloseDilag();
                if (response.code() == 200)
                {
                    appStore.INAIT_CODE = response.body().getCode();
                    if (TextUtils.isEmpty(appStore.INAIT_CODE))
                    {
                        appStore.INAIT_CODE = "0";
                    }
                    appStore.ID_CODE = String.valueOf(response.body().getId());
                    appStore.SCORE_CODE = response.body().getScore();
                    appStore.COIN_CODE = response.body().getCoin();
                    email = response.body().getEmail();
                    phone = response.body().getPhone();
                    String name = response.body().getName();
                    String last = response.body().getLastname();
                    // Empty names fall back to fixed placeholder words.
                    if (TextUtils.isEmpty(name))
                    {
                        name = "نام";
                    }
                    if (TextUtils.isEmpty(last))
                    {
                        last = "کاربری";
                    }
                    // If the first name is still the placeholder, the view shows both placeholders
                    // joined by three spaces. Otherwise it shows a greeting with the first name
                    // only, so the last name is left out.
                    if (name.equals("نام"))
                    {
                        textView.setText(name + "   " + last);
                    } else
                    {
                        textView.setText(" سلام " + name + " عزیزم ");
                    }
                    textView_score.setText(" امتیاز " + response.body().getScore());
                    // The picture URL joins BASE_PROFILE, the user id, the api_token fragment and
                    // TOK, in that order.
                    Link = appStore.BASE_PROFILE + response.body().getId() + appStore.api_token + TOK;
                    SETPIC();
                }
                // Checked even when the response was not 200. It sends only when CheakCode has
                // already set ID_USER.
                if (!TextUtils.isEmpty(ID_USER))
                {
                    SendCode();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t)
            {
                appStore.CloseDilag();
            }
        });
    }

    /**
     * Loads the VIP expiry and the server's current date. The request uses appStore.TOKEN rather
     * than the "Key_TOKEN" preference.
     */
    private void getExpiare()
    {
        final AppStore appStore = new AppStore(this);
        appStore.ShowDilag();
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<MyModelExp> calling = myInterFace.getExpaire(appStore.TOKEN);
        calling.enqueue(new Callback<MyModelExp>()
        {
            @Override
            public void onResponse(@NonNull Call<MyModelExp> call, @NonNull retrofit2.Response<MyModelExp> response)
            {
                appStore.CloseDilag();
                if (response.code() == 200)
                {
                    // Both values are split on a space, and index 0 keeps the date part before any
                    // time. A value with no space passes through whole.
                    String Expa = response.body().getData().getExpire();
                    String Now = response.body().getData().getNow().getDate();
                    String[] ArEx = Expa.split(" ");
                    String[] ArNow = Now.split(" ");
                    final JalaliToGaregori jalaliToGaregori = new JalaliToGaregori(MainActivity.this);
                    // Only the expiry date is converted for display.
                    String Show = jalaliToGaregori.ConvertJalali(ArEx[0]);
                    textView_ex.setText(" تاریخ پایان دوره :  " + Show);
                    // Both timestamps come from the server response, so the device clock plays no
                    // part in the VIP decision.
                    long now = jalaliToGaregori.StringToDate(ArNow[0]);
                    long ex = jalaliToGaregori.StringToDate(ArEx[0]);
                    // VIP stays active until the expiry date passes the server's current date
                    if (ex >= now)
                    {
                        appStore.Permission_VIP = "1";
                    } else
                    {
                        appStore.Permission_VIP = "0";
                    }
                }
            }

            @Override
            public void onFailure(Call<MyModelExp> call, Throwable t)
            {
                appStore.CloseDilag();
            }
        });
    }

    /**
     * Skips Picasso's memory and network caches so a newly uploaded photo appears, and shows
     * profile_w until the load completes.
     */
    private void SETPIC()
    {
        Picasso.with(this).load(Link).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.profile_w).into(circleImageView);
    }

    /**
     * The plain thread only creates the scheduler and registers it for onDestroy. The scheduler's
     * own thread then fires after 5 seconds and every 5 seconds after that, posting a 2-second
     * flash to the UI thread, which leaves about 3 seconds between flashes.
     */
    public void Anim3(final View view)
    {
        final Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                schedulers.add(scheduler);
                scheduler.scheduleAtFixedRate(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                YoYo.with(Techniques.Flash).duration(2000).playOn(view);
                            }
                        });
                    }
                }, 5, 5, TimeUnit.SECONDS);
            }
        };
        thread.start();
    }

    /**
     * Shows the package list from the shared list. Tapping a row either blocks the purchase or
     * opens the payment dialog.
     */
    private void Dilog()
    {
        dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_permisain_vip);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();
        final RecyclerView recyclerVieW = (RecyclerView) dialog.findViewById(R.id.hshsethserthsreth);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
        recyclerVieW.setLayoutManager(layoutManager);
        recyclerVieW.setNestedScrollingEnabled(false);
        recyclerVieW.setHasFixedSize(true);
        RecAdapterVip adapterVip = new RecAdapterVip(MainActivity.this, list);
        recyclerVieW.setAdapter(adapterVip);
        recyclerVieW.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerVieW, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Reads the package id, coin and score from text views inside the tapped row, so
                // these view ids must match the row layout RecAdapterVip inflates. coin and score
                // stay in fields for the later credit calls.
                String id = ((TextView) recyclerVieW.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dfbdfbdfbdfb)).getText().toString();
                coin = ((TextView) recyclerVieW.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fggggggggg)).getText().toString();
                score = ((TextView) recyclerVieW.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dfbdfbdhjjhjhhjhjhjfbdfb)).getText().toString();
                // While a period is still active, a second purchase is refused with a toast.
                if (AppStore.Permission_VIP.equals("1"))
                {
                    Toast.makeText(MainActivity.this, "در حال حاضر شما یک دوره خریداری کردین و اعتبار دارد", Toast.LENGTH_SHORT).show();
                } else
                {
                    Dilaog(id);
                }
            }

            @Override
            public void onLongItemClick(View view, int position)
            {
            }
        }));
    }

    /**
     * Only REQUEST_CODE_PAY results are acted on. RESULT_OK shows success and posts the score
     * through setScore; any other result shows a payment problem toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        appStore.ShowDilag();
        if (requestCode == REQUEST_CODE_PAY)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Toast.makeText(MainActivity.this, "پرداخت با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                setScore();
                appStore.CloseDilag();
            } else
            {
                Toast.makeText(MainActivity.this, "مشکلی در پرداخت پیش آمده است", Toast.LENGTH_SHORT).show();
                appStore.CloseDilag();
            }
        }
    }

    /**
     * Refreshes the messages row so a flag saved by getBalance shows up. A new MediaPlayer is
     * created on every start because onPause releases the previous one.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        mAdapterN.notifyItemChanged(1);
        String check = appStore.LoadMyShereKES(appStore.OFF_SOUND);
        mp = MediaPlayer.create(getApplicationContext(), R.raw.testloop);
        if (!TextUtils.isEmpty(check))
        {
            // A freshly created player is not yet playing, so when muted it is stopped and
            // released at once, and when unmuted it starts looping.
            if (!mp.isPlaying())
            {
                mp.stop();
                mp.release();
            }
        } else
        {
            if (!mp.isPlaying())
            {
                mp.start();
                mp.setLooping(true);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaves the released player in mp; onStart replaces it with a new one.
        if (mp != null)
            mp.release();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // the title's animation stops with the screen
        for (ScheduledExecutorService scheduler : schedulers)
        {
            // shutdownNow cancels the repeating flash task so it stops posting to this activity's
            // views.
            scheduler.shutdownNow();
        }
        schedulers.clear();
    }

    /**
     * Payment dialog for one package id. The left image (un) pays from the wallet, the right (yn)
     * opens the payment gateway, and the invite-code field can be checked first.
     */
    private void Dilaog(final String id)
    {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_kharid);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        final EditText editText = (EditText) dialog.findViewById(R.id.sfghdfgnfgntyjtyj);
        final ImageView btn = (ImageView) dialog.findViewById(R.id.fgnsfgnsgn);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final ImageView un = (ImageView) dialog.findViewById(R.id.sdvfsdfvsdf);
        final ImageView yn = (ImageView) dialog.findViewById(R.id.img_wdfsdfdsfsfalet_);
        // An invite code saved by an earlier successful check is filled in and checked again
        // immediately, which credits the owner again through setCoin.
        String code = appStore.LoadMyShereKES(appStore.INVIAT_CODE_);
        if (!TextUtils.isEmpty(code))
        {
            editText.setText(code);
            CheakCode(editText.getText().toString(), btn);
        }
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheakCode(editText.getText().toString(), btn);
            }
        });
        title.setTypeface(f);
        yn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCurrentPurchase(id);
                dialog.dismiss();
            }
        });
        un.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WalletPurchase(id);
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks an invite code with the server. A 200 response sets ID_USER, credits the package coin
     * to that user, shows the OK icon and saves the code. A 422 shows the message parsed from the
     * error body with Gson; any other code shows the wrong-code icon and text.
     */
    private void CheakCode(final String code, final ImageView btn)
    {
        appStore.ShowDilag();
        try
        {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.CheakCode(new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN"), code);
            calling.enqueue(new Callback<Wallet>()
            {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response)
                {
                    appStore.CloseDilag();
                    if (response.code() == 200)
                    {
                        ID_USER = String.valueOf(response.body().getData().getUser_id());
                        setCoin();
                        btn.setImageResource(R.drawable.ok);
                        Toast.makeText(MainActivity.this, "تبریک!  با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                        // Saved only on success, so Dilaog refills only codes the server accepted.
                        appStore.SAVESHAREPREFRENCE(code, appStore.INVIAT_CODE_);
                    } else if (response.code() == 422)
                    {
                        btn.setImageResource(R.drawable.wrang);
                        Toast.makeText(MainActivity.this, new com.google.gson.Gson().fromJson(response.errorBody().charStream(), Wallet.class).getData().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        btn.setImageResource(R.drawable.wrang);
                        Toast.makeText(MainActivity.this, "کد دعوت صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t)
                {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e)
        {
        }
    }

    /**
     * Sends ID_USER with the current coin and score to the SetCode endpoint. The progress dialog
     * is closed on every path, including an exception thrown while building the call.
     */
    private void SendCode()
    {
        appStore.ShowDilag();
        try
        {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.SetCode(new AppStore(MainActivity.this).LoadMyShereKES("Key_TOKEN"), ID_USER, coin, score);
            calling.enqueue(new Callback<Wallet>()
            {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response)
                {
                    if (response.code() == 200)
                    {
                        // The success toast appears only when the message is exactly
                        // "successfully"; any other 200 message closes the dialog silently.
                        if (response.body().getData().getMessage().equals("successfully"))
                            Toast.makeText(MainActivity.this, " با موفقیت برای صاحب کد ثبت گردید", Toast.LENGTH_SHORT).show();
                        appStore.CloseDilag();
                    } else if (response.code() == 422)
                    {
                        Toast.makeText(MainActivity.this, new com.google.gson.Gson().fromJson(response.errorBody().charStream(), Wallet.class).getData().getMessage(), Toast.LENGTH_SHORT).show();
                        appStore.CloseDilag();
                    } else
                    {
                        appStore.CloseDilag();
                        Toast.makeText(MainActivity.this, "کد دعوت صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t)
                {
                    Log.e("DD", t.getMessage());
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e)
        {
            appStore.CloseDilag();
        }


    }

    /**
     * Asks the server for a gateway payment URL. The description includes the package id, and the
     * user's email is sent with it. On 200 it opens ActivityPay with that URL for a result, and
     * the outcome arrives in onActivityResult under REQUEST_CODE_PAY.
     */
    private void getCurrentPurchase(String id)
    {
        appStore.ShowDilag();
        try
        {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getCurrentPurchaseVip(TOK, " خرید دوره " + id, id, email);
            calling.enqueue(new Callback<Wallet>()
            {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response)
                {
                    if (response.code() == 200)
                    {
                        String url = response.body().getData().getUrl();
                        Intent intent = new Intent(MainActivity.this, ActivityPay.class);
                        intent.putExtra("url", url);
                        startActivityForResult(intent, REQUEST_CODE_PAY);
                        appStore.CloseDilag();
                    } else
                    {
                        appStore.CloseDilag();
                    }
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t)
                {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e)
        {
        }
    }

    /**
     * Pays for the package from the wallet balance. The outcome is read from the first word of the
     * response message: for a message such as "successful payment", Ar[0] is "successful", so
     * setScore runs. Any other first word shows a failure toast.
     */
    private void WalletPurchase(String id)
    {
        appStore.ShowDilag();
        try
        {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<MyModelKif> calling = myInterFace.getWalletPurchaseVip(TOK, " خرید دوره ", id, email);
            calling.enqueue(new Callback<MyModelKif>()
            {
                @Override
                public void onResponse(Call<MyModelKif> call, retrofit2.Response<MyModelKif> response)
                {
                    if (response.code() == 200)
                    {
                        String[] Ar = response.body().getData().getMessage().split(" ");
                        if (Ar[0].equals("successful"))
                        {
                            Toast.makeText(MainActivity.this, "پرداخت  باموفقیت انجام شد", Toast.LENGTH_SHORT).show();
                            setScore();
                        } else
                        {
                            Toast.makeText(MainActivity.this, "مشکلی در پرداخت پیش آمده", Toast.LENGTH_SHORT).show();
                        }
                        appStore.CloseDilag();
                    } else
                    {
                        // Any non-200 response is treated as insufficient balance. The activity
                        // finishes and the wallet screen opens.
                        appStore.CloseDilag();
                        Toast.makeText(MainActivity.this, "موجودی کیف پول شما کافی نیست", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(MainActivity.this, WalletActivity.class));
                    }
                }

                @Override
                public void onFailure(Call<MyModelKif> call, Throwable t)
                {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e)
        {
        }
    }

    /**
     * Loads the message list and sets the NOTI flag when any message was created on today's day
     * and month.
     */
    private void getBalance()
    {
        try
        {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Boxing> calling = myInterFace.getBoxMessage(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Boxing>()
            {
                @Override
                public void onResponse(Call<Boxing> call, retrofit2.Response<Boxing> response)
                {
                    if (response.code() == 200)
                    {
                        for (DatumBox datum : response.body().getData())
                        {
                            // createdAt is expected as a date and time separated by a space, with
                            // the date dash-separated as year-month-day; index 2 is the day and
                            // index 1 the month.
                            String[] createdDate = datum.getCreatedAt().split(" ")[0].split("-");
                            Calendar calendar = Calendar.getInstance();
                            // Formatting with "yyyy / MM / dd " and splitting on "/" gives year,
                            // month and day with spaces around them, for example " 05 " and " 17
                            // ", so each part is trimmed before comparison.
                            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy / MM / dd ");
                            String[] strDate = mdformat.format(calendar.getTime()).split("/");
                            // Compares day first, then month; the year parts are not compared.
                            if (strDate[2].trim().equals(createdDate[2]))
                            {
                                if (strDate[1].trim().equals(createdDate[1]))
                                {
                                    AppStore appStore = new AppStore(MainActivity.this);
                                    // Stores the NOTI value under the NOTI key, then refreshes row
                                    // 1 so the messages entry can reflect it.
                                    appStore.SAVESHAREPREFRENCE(appStore.NOTI, appStore.NOTI);
                                    mAdapterN.notifyItemChanged(1);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Boxing> call, Throwable t)
                {
                }
            });
        } catch (Exception e)
        {
        }
    }
}
