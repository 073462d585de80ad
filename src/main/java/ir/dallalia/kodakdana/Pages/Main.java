/*
 * Builds the home tab. It inflates the layout, wires the tile and menu clicks, starts repeating
 * pulse animations on the three category tiles and, unless a VPN is detected, fires five
 * independent requests that fill the banner slider, the best-package list, the purchased items and
 * the per-category ids and descriptions. The tile click handlers in getLayout read the category
 * ids and descriptions that getBalance stores, and copy them into static AppStore fields before
 * opening the search screen. The State flag, flipped by the center button, gates the left button
 * and one action in the support dialog. Animation executors and the slider timer are kept in
 * fields so onDestroyView can stop them, and on a first run an invite-code dialog sends a code to
 * the server.
 */
package ir.dallalia.kodakdana.Pages;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Activity.AboutActivity;
import ir.dallalia.kodakdana.Activity.ResponsAnserActivity;
import ir.dallalia.kodakdana.Activity.SerachResActivity;
import ir.dallalia.kodakdana.Activity.ShowResActivity;
import ir.dallalia.kodakdana.Adapters.RecAdapterMain;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Adapters.SlidingImage_Adapter;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.Model.Description;
import ir.dallalia.kodakdana.Model.GetBouat;
import ir.dallalia.kodakdana.Model.Getbaner;
import ir.dallalia.kodakdana.Model.ModelBaner;
import ir.dallalia.kodakdana.Model.Modeldic;
import ir.dallalia.kodakdana.Model.MyViewr;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.Server.MyServicesT;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its widget fields are bound by INIT and getLayout to the view inflated in the latest
 * onCreateView, and the network callbacks write back into them.
 */
public class Main extends Fragment  {


    public String Api;
    private View mView;
    private RecyclerView recyclerView;
    private RecAdapterMain mAdpter;
    /**
     * Filled by getBest, which clears it first. The same list object is handed to each new
     * RecAdapterMain.
     */
    private List<BestPakage> pakageList =new ArrayList<>();
    private LinearLayout LnTahlil,LnGhese,LnPakage;
    private AppStore appStore;
    private Context context;
    ProgressBar progressBar;
    private ViewPager viewPagerSlider;
    /**
     * Index of the slide the auto-advance shows next. The Update runnables post-increment it and
     * reset it to 0 once it equals NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Static, so it is shared by every Main instance. A banner response sets it to the slide
     * count.
     */
    private static int NUM_PAGES = 0;
    private LinearLayout LnGame,LnRight,LnLeft;
    /**
     * Sound for the center menu button. mp1 below is the sound for the category tiles.
     */
    MediaPlayer mp;
    ImageView linearLayout;
    MediaPlayer mp1;
    private LinearLayout LnCenter;
    /**
     * Menu state: 0 means the side buttons are closed and 1 means open. Only the center button
     * changes it.
     */
    int State = 0;
    /**
     * Category ids from getBalance: ID_Cou holds the "movie" id, ID_TAH the "course" id and
     * ID_SOTR the "story" id. They are null until that response arrives.
     */
    String ID_Cou,ID_TAH,ID_SOTR;
    String DES_Cou,DES_TAH,DES_STOR;
    /**
     * Copy-on-write, because the throwaway threads in Anim1–Anim3 add to it off the main thread
     * while onDestroyView iterates over it on the main thread.
     */
    private final List<ScheduledExecutorService> schedulers = new CopyOnWriteArrayList<>();
    /**
     * Slider auto-advance timer, replaced by each banner response and cancelled in onDestroyView.
     */
    private Timer swipeTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_main_new, container, false);
        // Both players are created once per inflated view and reused for every click, which lets
        // the handlers rewind them rather than create new ones.
        mp = MediaPlayer.create(getContext(), R.raw.ri);
        mp1 = MediaPlayer.create(getContext(), R.raw.alert);
        Random r = new Random();
        // nextInt(3500) yields 0..3499, so the value lies in 6500..9999; it is only logged.
        int randomNumber = r.nextInt(3500) + 6500;
        Log.e("FF",randomNumber+"");
        viewPagerSlider = (ViewPager) mView.findViewById(R.id.viewpagher);
        viewPagerSlider.addOnPageChangeListener(viewPagerPageChangeListener_slider);
        // INIT must run before the next lines, because it sets appStore and context, which the log
        // call and the VPN-branch toast use.
        INIT();
        Log.e("QAS",appStore.LoadMyShereKES(AppStore.DOWNLOAD_LIST));
        VpnCheck vpnCheck = new VpnCheck();
        // With a VPN detected no request is sent and only a toast is shown, so the progress bar
        // stays visible, since only getBest's callbacks hide it.
        if (!vpnCheck.VpnConnectionCheck(getContext())){
            ConnetionServer();
        }else {
            Toast.makeText(context, context.getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default of true makes a fresh install show the invite dialog once. The flag is
        // cleared right after the dialog is shown, whether or not a code is ever submitted.
        boolean isFirstRun = wmbPreference.getBoolean("FIRSTRUNA", true);

        if (isFirstRun)
        {
            DilaogPlay();

            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putBoolean("FIRSTRUNA", false);
            // commit writes synchronously, so the flag is already stored when onCreateView
            // returns.
            editor.commit();
        }
        return mView;
    }
    /**
     * An overload distinct from the no-argument Anim3(): it fades the given view out downward over
     * one second.
     */
    public void Anim3(View v) {
        YoYo.with(Techniques.FadeOutDown)
                .duration(1000)
                .playOn(v);
    }
    /**
     * Binds the widgets, sets up the horizontal package list and its click handling, starts the
     * tile pulses, wires the three menu buttons and applies the font. It runs inside onCreateView
     * after mView is inflated, because every lookup goes through mView.
     */
    private void INIT() {
        appStore=new AppStore(getContext());
        context=getContext();
        LnGame=(LinearLayout)mView.findViewById(R.id.ln_game);
        LnGhese=(LinearLayout)mView.findViewById(R.id.ln_ghese);
        LnPakage=(LinearLayout)mView.findViewById(R.id.ln_pakage);
        LnTahlil=(LinearLayout)mView.findViewById(R.id.ln_tahlil);
        progressBar=(ProgressBar)mView.findViewById(R.id.progressBar);
        recyclerView =(RecyclerView)mView.findViewById(R.id.rec_main_);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The click handler reads each value back from the text views of the row that was tapped
        // rather than from pakageList, and passes them as extras to ShowResActivity.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                String title = ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.takhfif_rc_)).getText().toString();
                String vip = ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.takhfif_rc_link)).getText().toString();
                String id = ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.takhfif_rc_best)).getText().toString();
                String Dec = ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_txt_course_list_dec)).getText().toString();
                String Pri = ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.price_rc_best2)).getText().toString();
                String score= ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scsdcsdcsdcvd)).getText().toString();
                String cion= ((TextView)recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scsdcsfvddcsdcvd)).getText().toString();
                // The image URL is AppStore.New_imag_product, then the item id, then an api_token
                // query holding the saved token, the same form getBest uses for the list images.
                String Linke = AppStore.New_imag_product+id+"?api_token="+new AppStore(getContext()).LoadMyShereKES("Key_TOKEN");
                Intent i = new Intent(getContext(), ShowResActivity.class);
                i.putExtra("URL_BACHGROUD_",Linke);
                i.putExtra("TILTLE_BACHGROUD_",title);
                i.putExtra("ID_BACHGROUD_",id);
                i.putExtra("DES_BACHGROUD_",Dec);
                i.putExtra("PRICE_BACHGROUD_",Pri);
                i.putExtra("SCORE_BACHGROUD_",score);
                i.putExtra("Coin_BACHGROUD_",cion);
                startActivity(i);
            }

            @Override public void onLongItemClick(View view, int position) {
            }
        }));
        // Each call schedules its own repeating pulse on one tile; the runnables read the tile
        // fields when they fire, which is at least five seconds later.
        Anim1();
        Anim2();
        Anim3();
        LnCenter =(LinearLayout)mView.findViewById(R.id.ln_main_center);
        LnRight = (LinearLayout)mView.findViewById(R.id.ln_main_right);
        LnLeft = (LinearLayout)mView.findViewById(R.id.ln_main_left);
        LnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From closed (0): switch to the close icon, make both side buttons visible and
                // slide them in. From open: switch back to the open icon and slide them out. Both
                // branches set VISIBLE, so closing leaves the buttons to the slide-out animation.
                if (State == 0){
                    State = 1;
                    LnCenter.setBackgroundResource(R.drawable.ic_close);
                    LnLeft.setVisibility(View.VISIBLE);
                    LnRight.setVisibility(View.VISIBLE);
                    AnimLnRight(LnRight);
                    AnimLnLfte(LnLeft);
                    // Rewinding a sound that is still playing and then starting it makes a quick
                    // second tap replay the sound from the start instead of doing nothing.
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(0);
                    }
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }else
                {
                    State = 0;
                    LnCenter.setBackgroundResource(R.drawable.ic_open);
                    LnLeft.setVisibility(View.VISIBLE);
                    LnRight.setVisibility(View.VISIBLE);
                    AnimLnRightO(LnRight);
                    AnimLnLfteO(LnLeft);
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(0);
                    }
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }
            }
        });
        LnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button stays VISIBLE after the menu closes, so this State check is what
                // stops it opening About while closed.
                if (State == 1){
                    startActivity(new Intent(getContext(), AboutActivity.class));
                }

            }
        });
        LnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the left button, this one opens the support dialog whatever State is.
                Dilaog();
            }
        });
        SETFONT();
    }
    public void Anim1() {

        // The extra thread only creates and registers the executor. The pulse runs every 5 seconds
        // after a 5-second delay and is posted to the UI thread, because YoYo animates views.
        Thread t = new Thread() {
            @Override
            public void run() {

                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                // Registered so that onDestroyView can shut this executor down along with the
                // others.
                schedulers.add(scheduler);
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(1000)
                                        .playOn(LnGhese);
                            }
                        });
                    }
                }, 5, 5, TimeUnit.SECONDS);

            }
        };
        t.start();
    }

    /**
     * Same pattern as Anim1 for the package tile, with a 2-second pulse on the same 5-second
     * period.
     */
    public  void Anim2() {

        Thread t = new Thread() {
            @Override
            public void run() {
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                schedulers.add(scheduler);
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(2000)
                                        .playOn(LnPakage);
                            }
                        });
                    }
                }, 5, 5, TimeUnit.SECONDS);
            }
        };
        t.start();
    }


    /**
     * Same pattern for the analysis tile, with a 3-second pulse on the same 5-second period, so
     * this pulse fills more than half of each cycle.
     */
    public  void Anim3() {

        Thread t = new Thread() {
            @Override
            public void run() {
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                schedulers.add(scheduler);
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                YoYo.with(Techniques.RubberBand)
                                        .duration(3000)
                                        .playOn(LnTahlil);
                            }
                        });
                    }
                }, 5, 5, TimeUnit.SECONDS);
            }
        };
        t.start();
    }
    /**
     * Slides a side button in over 1 second when the menu opens. The matching "O" variants slide
     * out over 2 seconds.
     */
    public  void AnimLnRight(View v) {
        YoYo.with(Techniques.SlideInRight)
                .duration(1000)
                .playOn(v);
    }
    public  void AnimLnLfte(View v) {
        YoYo.with(Techniques.SlideInLeft)
                .duration(1000)
                .playOn(v);
    }
    public void AnimLnRightO(View v) {
        YoYo.with(Techniques.SlideOutRight)
                .duration(2000)
                .playOn(v);
    }

    public void AnimLnLfteO(View v) {
        YoYo.with(Techniques.SlideOutLeft)
                .duration(2000)
                .playOn(v);
    }
    /**
     * One-off 3-second bounce played on a category tile when it is tapped.
     */
    public void AnimLnL(View v) {
        YoYo.with(Techniques.BounceIn)
                .duration(3000)
                .playOn(v);

    }
    /**
     * The five requests are sent back to back without waiting for each other, so their responses
     * may arrive in any order. Each writes its own fields, except that a banner response sets
     * NUM_PAGES, currentPage handling and swipeTimer.
     */
    public void ConnetionServer() {
         getBan();
         Best();
         getLayout();
         getBOUGHT();
         getBalance();
    }

    private void Dilaog() {
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_suppor);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        ImageView lndargah = (ImageView)dialog.findViewById(R.id.dfbdfhgh);
        ImageView img = (ImageView)dialog.findViewById(R.id.dfgdgdgd);
        lndargah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (State == 1){
                    Intent intent = new Intent(new Intent(getContext(), ResponsAnserActivity.class));
                    intent.putExtra("Dilaog", "Dilaog");
                    startActivity(intent);
                }

            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("tg://resolve?domain=sample_channel"));
                startActivity(intent);
            }
        });
    }
    /**
     * Sets the click handlers of the three category tiles, finding them again by the same ids INIT
     * used. Each handler plays the tile sound, bounces the tile, writes the title, cover URL,
     * description and playback format into static AppStore fields, and opens SerachResActivity
     * with a SEARCH extra.
     */
    private void getLayout() {
        LnTahlil=(LinearLayout)mView.findViewById(R.id.ln_tahlil);
        LnGhese=(LinearLayout)mView.findViewById(R.id.ln_ghese);
        LnPakage=(LinearLayout)mView.findViewById(R.id.ln_pakage);
        LnTahlil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mapping: this tile uses the "movie" id and description with .mp4 and SEARCH
                // "film", the package tile uses "course" with .mp4 and "packge", and the story
                // tile uses "story" with .mp3 and "ghese".
                AppStore.FORMAT_PLAY=".mp4";
                AppStore.SEARCH_T =getActivity().getString(R.string.tahlil);
                // Example: if getBalance stored movie id 7, the URL ends in "7?api_token="
                // followed by the token. If that response has not arrived yet, ID_Cou is null, and
                // Java string concatenation puts "null" in its place.
                AppStore.URL_SEARCH ="https://admin.backend-host.example/panel/api/image/product/class/cover/"+ID_Cou+"?api_token="+new AppStore(getContext()).LoadMyShereKES("Key_TOKEN");
                AppStore.DEC_SEARCH =DES_Cou;
                if (mp1.isPlaying()) {
                    mp1.pause();
                    mp1.seekTo(0);
                }
                if (!mp1.isPlaying()) {
                    mp1.start();
                }
                AnimLnL(LnTahlil);
                Intent intent = new Intent(getActivity(), SerachResActivity.class);
                intent.putExtra("SEARCH", "film");
                startActivity(intent);
            }
        });
        LnPakage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp1.isPlaying()) {
                    mp1.pause();
                    mp1.seekTo(0);
                }
                if (!mp1.isPlaying()) {
                    mp1.start();
                }
                AnimLnL(LnPakage);
                AppStore.SEARCH_T =getActivity().getString(R.string.dore);
                AppStore.URL_SEARCH ="https://admin.backend-host.example/panel/api/image/product/class/cover/"+ID_TAH+"?api_token="+new AppStore(getContext()).LoadMyShereKES("Key_TOKEN");
                AppStore.DEC_SEARCH =DES_TAH;
                AppStore.FORMAT_PLAY=".mp4";
                Intent intent = new Intent(getActivity(), SerachResActivity.class);
                intent.putExtra("SEARCH", "packge");
                startActivity(intent);
            }
        });
        LnGhese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp1.isPlaying()) {
                    mp1.pause();
                    mp1.seekTo(0);
                }
                if (!mp1.isPlaying()) {
                    mp1.start();
                }
                AnimLnL(LnGhese);
                AppStore.SEARCH_T =getActivity().getString(R.string.ghese);
                AppStore.URL_SEARCH ="https://admin.backend-host.example/panel/api/image/product/class/cover/"+ID_SOTR+"?api_token="+new AppStore(getContext()).LoadMyShereKES("Key_TOKEN");
                AppStore.DEC_SEARCH =DES_STOR;
                AppStore.FORMAT_PLAY=".mp3";
                Intent intent = new Intent(getActivity(), SerachResActivity.class);
                intent.putExtra("SEARCH", "ghese");
                startActivity(intent);
            }
        });
    }


    /**
     * Thin wrapper around getBaner.
     */
    public  void Baner() {
        getBaner();
    }

    /**
     * Fetches viewer entries with the saved token and encodes each as url##description##link. It
     * then records the count in NUM_PAGES and starts a timer that advances the slider.
     */
    public void getBaner(){
        try{
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<MyViewr> calling = myInterFace.getViewer1(new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<MyViewr>() {
                @Override
                public void onResponse(@NonNull Call<MyViewr> call, @NonNull Response<MyViewr> response) {
                    // Stops when the response has no body or the fragment's view is already gone,
                    // so no timer is started for a view that no longer exists.
                    if (response.body() == null || getView() == null) return;
                    List<String> listed = new ArrayList<>();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        listed.add(response.body().getData().get(i).getUrl()+"##"+response.body().getData().get(i).getDescription()+"##"+response.body().getData().get(i).getLink());
                    }
                    NUM_PAGES = listed.size();
                    // new Handler() binds to the thread running this callback, which for Retrofit
                    // on Android is the main thread. The Timer thread therefore only posts Update,
                    // and setCurrentItem runs on the UI thread.
                    final Handler handler = new Handler();
                    final Runnable Update = new Runnable() {
                        public void run() {
                            // With 3 slides, the ticks show 0, 1 and 2. On the next tick
                            // currentPage equals 3, so it resets and 0 is shown again.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            viewPagerSlider.setCurrentItem(currentPage++, true);
                        }
                    };
                    // Advance the slider periodically
                    swipeTimer = new Timer();
                    // First advance after 4 seconds, then one every 5 seconds.
                    swipeTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, 4000, 5000);
                }

                @Override
                public void onFailure(Call<MyViewr> call, Throwable t) {

                }
            });
        }catch (Exception e){

            Log.e("E",e.toString());
        }
    }

    /**
     * Adds the user's purchased items to the static AppStore.BOUGHT list. The list is not cleared
     * first, so each call appends to what is already there.
     */
    private void getBOUGHT()
    {
        try{

            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<GetBouat> calling = myInterFace.getBought(
                    new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<GetBouat>() {
                @Override
                public void onResponse(Call<GetBouat> call, Response<GetBouat> response) {
                    try {
                        // A null body or data list throws here, and the empty catch drops it,
                        // leaving BOUGHT unchanged.
                        AppStore.BOUGHT.addAll(response.body().getData());
                    }catch (Exception ex){}}

                @Override
                public void onFailure(Call<GetBouat> call, Throwable t) {
                    Log.e("DD",t.toString());
                }
            });
        }catch (Exception ex){
            Log.e("DD",ex.toString());
        }
    }

    /**
     * Thin wrapper around getBest.
     */
    public void Best() {
        getBest();
    }
    /**
     * Volley GET for the best packages. Each element of the "data" array becomes a BestPakage, and
     * on success the progress bar is hidden and a new adapter is set. On error the progress bar is
     * hidden as well and a connectivity toast is shown.
     */
    private void getBest() {
        try {

            JSONObject jsonObject = new JSONObject();
            com.android.volley.Response.Listener succes = new com.android.volley.Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        JSONArray pagination = json.getJSONArray("data");
                        // Clearing before the refill keeps a repeated response from duplicating
                        // rows. If a field is missing partway through, JSONException leaves the
                        // list partly filled and no adapter is set.
                        pakageList.clear();
                        for (int i = 0; i <pagination.length() ; i++) {
                            JSONObject jsonObject = pagination.getJSONObject(i);
                            String Linke = AppStore.New_imag_product+jsonObject.getInt("id")+"?api_token="+new AppStore(context).LoadMyShereKES("Key_TOKEN");
                            // The first argument packs three fields: title "A", coin 5 and score 3
                            // give "A/##/5/##/3". time is turned into a string, and the image link
                            // follows the same form as in the item click.
                            pakageList.add(new BestPakage(jsonObject.getString("title")+"/##/"+String.valueOf(jsonObject.getInt("coin"))+"/##/"+String.valueOf(jsonObject.getInt("score")),jsonObject.getString("price"),Linke, String.valueOf(jsonObject.getInt("time")),jsonObject.getInt("id"),jsonObject.getString("description")));
                        }
                        CancelProgress();
                        mAdpter = new RecAdapterMain(context, pakageList);
                        recyclerView.setAdapter(mAdpter);

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CancelProgress();
                    Toast.makeText(context,"لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست",Toast.LENGTH_LONG).show();
                }
            };

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://admin.backend-host.example/panel/api/bestpackages/?api_token="+new AppStore(getActivity()).LoadMyShereKES("Key_TOKEN"), jsonObject, succes, errorListener);
            // Each call builds a fresh request queue from the activity rather than sharing one.
            Volley.newRequestQueue(getActivity()).add(request);
        }
        catch (Exception e1) {}
    }
    /**
     * All callbacks are empty, so a manual swipe does not update currentPage; the next
     * auto-advance continues from its own count.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener_slider = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };
    /**
     * Applies the font asset named by R.string.FONTS to the host activity's views through
     * Calligrapher.
     */
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(getContext());
        calligrapher.setFont(getActivity(), getResources().getString(R.string.FONTS), true);
    }
    /**
     * First-run invite dialog, cancelable and centered. Check sends a non-empty code to CheakCode
     * after showing AppStore's progress dialog, an empty field is ignored, and the close area only
     * dismisses.
     */
    private void DilaogPlay() {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_code_invait);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.FONTS));
        final EditText editText = (EditText)dialog.findViewById(R.id.ed_code);
        final LinearLayout  checkLayout = (LinearLayout)dialog.findViewById(R.id.ln_cheak);
        final LinearLayout   closeLayout = (LinearLayout)dialog.findViewById(R.id.ln_gggcheak);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText.getText().toString())){
                    appStore.ShowDilag();
                    CheakCode(editText.getText().toString(),dialog);
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the invite code with the saved token. On 200 it dismisses the invite dialog, shows a
     * success toast and saves the code under AppStore.INVIAT_CODE_. On 422 it reports that a
     * referral code was already used, and any other status reports an invalid code; in both cases
     * the dialog stays open for another try.
     */
    private void CheakCode(final String Code,final Dialog dialog) {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.invaitCode(new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"),Code);
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    // The progress dialog is closed before the status is checked, on success and
                    // failure alike, so it never stays up after an answer.
                    appStore.CloseDilag();
                    if (response.code() == 200){
                        dialog.dismiss();
                        Toast.makeText(context,"تبریک!  با موفقیت انجام شد",Toast.LENGTH_SHORT).show();
                        appStore.SAVESHAREPREFRENCE(Code,AppStore.INVIAT_CODE_);
                    }else if (response.code() == 422)
                    {
                        Toast.makeText(context,"شما یک بار از کد معرف استفاده کردید.از قسمت پروفایل به آن دسترسی دارید.",Toast.LENGTH_SHORT).show();
                    }else
                    {
                        Toast.makeText(context,"کد دعوت صحیح نمیباشد",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    // On a transport failure only the progress dialog closes; the invite dialog
                    // stays open and no message is shown.
                    appStore.CloseDilag();
                }
            });
        }catch (Exception e){}
    }
    /**
     * Despite its name, this fetches the per-category descriptions and stores the id and text for
     * each of the three known class titles. Other titles are ignored, and a later entry with the
     * same title overwrites an earlier one.
     */
    private void getBalance() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Modeldic> calling = myInterFace.getDes(new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Modeldic>() {
                @Override
                public void onResponse(Call<Modeldic> call, Response<Modeldic> response) {
                try{
                    // A null body or data throws here, and the catch turns it into the same
                    // connectivity toast that onFailure shows.
                    List<Description> descriptions=response.body().getData().getDescriptions();
                    for (int i = 0; i <descriptions.size() ; i++) {
                        String title=descriptions.get(i).getDescriptionClass().getTitle();
                        if (title.equals("course")){
                            ID_TAH =String.valueOf(descriptions.get(i).getDescriptionClass().getId());
                            DES_TAH=descriptions.get(i).getDescription();
                        }else if (title.equals("movie")){
                            ID_Cou =String.valueOf(descriptions.get(i).getDescriptionClass().getId());
                            DES_Cou=descriptions.get(i).getDescription();
                        }else if (title.equals("story")){
                            ID_SOTR =String.valueOf(descriptions.get(i).getDescriptionClass().getId());
                            DES_STOR=descriptions.get(i).getDescription();
                        }
                    }
                }catch (Exception ex){
                    Toast.makeText(context,"لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست",Toast.LENGTH_LONG).show();
                }
                }

                @Override
                public void onFailure(Call<Modeldic> call, Throwable t) {
                    Toast.makeText(context,"لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست",Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Loads the slider banners through MyServicesT without a token. Each entry is encoded as
     * link##description##piclink, which is a different field order from getBaner. It then sets the
     * adapter, NUM_PAGES and the auto-advance timer.
     */
    private void getBan(){
        MyInterFace myInterFace = MyServicesT.createService(MyInterFace.class);
        Call<Getbaner> calling = myInterFace.getbaner();
        calling.enqueue(new Callback<Getbaner>() {
            @Override
            public void onResponse(Call<Getbaner> call, Response<Getbaner> response) {

                if (getView() == null) return; // the tab was left before the banner came: no timer for it
                try {
                    List<ModelBaner> list= response.body().getModel();
                    List<String> listed = new ArrayList<>();
                    for (int i = 0; i <list.size(); i++) {

                        listed.add(list.get(i).getLink() + "##" + list.get(i).getDescription() + "##" + list.get(i).getPiclink());
                    }
                    // The adapter receives the encoded strings, so it has to split them on "##" in
                    // the link, description, picture-link order used here.
                    SlidingImage_Adapter slidingImage_adapter = new SlidingImage_Adapter(getContext(), listed);
                    viewPagerSlider.setAdapter(slidingImage_adapter);
                    NUM_PAGES = list.size();
                    final Handler handler = new Handler();
                    final Runnable Update = new Runnable() {
                        public void run() {
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            viewPagerSlider.setCurrentItem(currentPage++, true);
                        }
                    };
                    // Advance the slider periodically
                    swipeTimer = new Timer();
                    // Same schedule as in getBaner: first advance after 4 seconds, then every 5
                    // seconds.
                    swipeTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, 4000, 5000);
                }catch (Exception E){

                }
            }

            @Override
            public void onFailure(Call<Getbaner> call, Throwable t) {

            }
        });
    }
    /**
     * Overwrites the saved download list with three fixed entries. Each entry ends in a comma and
     * has five fields joined by "###": a number, a media URL, a title, a name and a file
     * extension.
     */
    private void SAVELIST() {
        String MueriChek = appStore.LoadMyShereKES(AppStore.DOWNLOAD_LIST);
        String[] FinalaDownload = MueriChek.split(",");
        String MakeSave1="56###http://media.sample-files.example/importdata/C.mp3###Testc###MYNAME1###.mp3,";
        String MakeSave2="53###http://media.sample-files.example/importdata/A.mp3###TestA###MYNAME2###.mp3,";
        String MakeSave3="55###http://media.sample-files.example/importdata/B.mp3###TestB###MYNAME3###.mp3,";
        String faa =MakeSave1+MakeSave2+MakeSave3;
        appStore.SAVESHAREPREFRENCE(faa,AppStore.DOWNLOAD_LIST);
        List<MyViewr> lis = new ArrayList<>();
    }
    /**
     * Called from both of getBest's callbacks, so the spinner hides whether the package list loads
     * or fails.
     */
    private void CancelProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the tiles' animations and the banner's timer stop with the view that they move
        for (ScheduledExecutorService scheduler : schedulers) {
            // shutdownNow cancels the repeating pulse and interrupts any run in progress, so no
            // further posts reach a destroyed view.
            scheduler.shutdownNow();
        }
        // Clearing lets the next onCreateView start with an empty list, since Anim1–Anim3 register
        // new executors each time.
        schedulers.clear();
        // Null when no banner response created a timer before the view was destroyed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }
}
