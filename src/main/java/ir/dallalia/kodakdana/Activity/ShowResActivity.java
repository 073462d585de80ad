/*
 * Shows the detail screen for one package. It copies the package fields from the launching Intent
 * into static AppStore fields, fills a header and two fixed tabs, and loads a paged list of the
 * package's files from the server with Volley. From here the user can like the package, ask for
 * support or buy the whole package. getCourse and the scroll listener share the paging state
 * (currentPage, lastPage, first) and append each page to pakageList. Buying goes through Dilaog,
 * which offers a gateway purchase (getCurrentPurchase, then ActivityPay and onActivityResult) or a
 * wallet purchase (WalletPurchase); both end in getBOUGHT, which refreshes the bought ids and may
 * call setCoin.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Adapters.RecAdapterShowAct;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.DownLoadImageTask;
import ir.dallalia.kodakdana.Ap.DownLoadLaouytTask;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.Model.DatumBought;
import ir.dallalia.kodakdana.Model.GetBouat;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;
import ir.dallalia.kodakdana.TabsShowAct.Tab1;
import ir.dallalia.kodakdana.TabsShowAct.Tab2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ShowResActivity extends AppCompatActivity{
    private Toolbar mtoolbar;
    private TextView imageViewBuy;
    private ImageView Like,suport;
    private ImageView imageViewl;
    private LinearLayout linearLayout,lnMore,lnMoreClick;
    private RelativeLayout relativeLayout;
    private RecyclerView recyclerView;
    private RecAdapterShowAct mAdpter;

    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    List<String>listC=new ArrayList<String>();
    /**
     * Product ids of bought items, as strings. INIT and getBOUGHT rebuild it from AppStore.BOUGHT,
     * and isBought compares against it. It is static, so every instance of this activity shares
     * it.
     */
    static List<String>BB=new ArrayList<String>();
    List<String>listCA=new ArrayList<String>();
    List<String>listCLoad=new ArrayList<String>();
    /**
     * Request code that onActivityResult matches to recognise the result coming back from
     * ActivityPay.
     */
    public static final int REQUEST_CODE_PAY = 1001;
    boolean liked = false;
    private VpnCheck vpnCheck;
    //خرید
    static List<DatumBought> BOUGHT = new ArrayList<DatumBought>();
    NestedScrollView nestedScrollView;
    AppStore appStore;
    private List<DatumBought> boughtList = new ArrayList<DatumBought>();
    /**
     * State of the more-description toggle, either 0 or 1. Because it starts at 0, the first click
     * takes the branch that shows the list at height 350, which is the same height INIT already
     * set.
     */
    private int OpenClose=0;
    private List<BestPakage> pakageList = new ArrayList<BestPakage>();
    /**
     * Page sent in the first request. After that it is overwritten by the server's current_page.
     */
    int currentPage=1;
    /**
     * Stays 0 until the first response arrives, so the scroll listener's lastPage > currentPage
     * test blocks paging before any data exists.
     */
    int lastPage=0;
    /**
     * True until the first successful page creates the adapter and closes the loading dialog
     * opened in INIT.
     */
    boolean first=true;
    private String Name="";
    private String Id="";
    private String LinkPic="";
    private String LinkDown="";
    private String Title="";
    private String ID_USER="",COIN="",SCORE="";
    ProgressBar progressBar;
    private TextView txtCoin,txtScore;
    private RequestQueue requestQueue;
    /**
     * Volatile because Anim2 assigns it on a background thread, while Anim2 and onDestroy read it
     * on other threads.
     */
    private volatile ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_res);
        // INIT must run before getCourse. It sets AppStore.ID_BACHGROUD and requestQueue, which
        // the request uses, and it opens the loading dialog that the first response or error
        // closes.
        INIT();
        vpnCheck=new VpnCheck();
        // The first page is requested only when VpnCheck reports no VPN connection; otherwise a
        // connection toast is shown instead.
        if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
            getCourse(currentPage);
        }
        else {
            Toast.makeText(this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
        }
        SETFONT();
    }
    private void INIT(){
        // Rebuilds BB from the shared bought list, skipping entries with a null product id, so
        // isBought is current before the buy button is set up further down.
        BB.clear();
        // This local reads AppStore.BOUGHT, not this class's own static BOUGHT field.
        List<DatumBought> BOUGHT = AppStore.BOUGHT;
        for(int i=0;i<BOUGHT.size();i++) {
            if (BOUGHT.get(i).getProductId() != null) {
                BB.add(BOUGHT.get(i).getProductId().toString());
            }}
        Typeface font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        imageViewBuy= (TextView)findViewById(R.id.edrfghsdhgdfbdfbfr);
        nestedScrollView= (NestedScrollView)findViewById(R.id.nested);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        imageViewBuy.setTypeface(font);
        linearLayout= (LinearLayout)findViewById(R.id.sdvfdfgdfgdfg);
        Like= (ImageView) findViewById(R.id.img_lik_show);
        suport= (ImageView) findViewById(R.id.img_reqans_show);
        // Sets the header container to a fixed height of 350 pixels, which matches the collapsed
        // state of the toggle below.
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height =350;
        params.width =ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(params);
        appStore=new AppStore(this);
        // This queue carries the page requests and is stopped in onDestroy.
        requestQueue=Volley.newRequestQueue(this);
        appStore.ShowDilag();
        // The launching Intent must carry extras. ID_BACHGROUD, URL_BACHGROUD and the other fields
        // trimmed later must be non-null, or later trim calls throw.
        AppStore.URL_BACHGROUD =getIntent().getExtras().getString("URL_BACHGROUD_");
        AppStore.TILTLE_BACHGROUD =getIntent().getExtras().getString("TILTLE_BACHGROUD_");
        AppStore.ID_BACHGROUD=getIntent().getExtras().getString("ID_BACHGROUD_");
        AppStore.DES_BACHGROUD=getIntent().getExtras().getString("DES_BACHGROUD_");
        AppStore.PRICE_BACHGROUD=getIntent().getExtras().getString("PRICE_BACHGROUD_");
        COIN=getIntent().getExtras().getString("Coin_BACHGROUD_");
        SCORE=getIntent().getExtras().getString("SCORE_BACHGROUD_");
        AppStore appUtils=new AppStore(this);
        // Reads the stored favorites under Select_Choser_bakhs; isFavorite parses them as a JSON
        // array and looks for this package's id.
        String favorites=appUtils.LoadMyShereKES(AppStore.Select_Choser_bakhs);
        if (isFavorite(favorites)){
            Like.setBackgroundResource(R.drawable.ic_heart_fully);
            liked=true;
        }
        imageViewBuy.setText(" پرداخت کامل " +AppStore.PRICE_BACHGROUD);
        txtCoin=(TextView)findViewById(R.id.dfdffdf);
        txtScore=(TextView)findViewById(R.id.adfgdfggdf);
        txtScore.setText("امتیاز : "+SCORE);
        txtCoin.setText("سکه : "+COIN);
        imageViewl=(ImageView)findViewById(R.id.img_show);
        // Two tasks download the same URL: one fills the ImageView, the other the header layout.
        // Any exception from starting the second task is swallowed.
        new DownLoadImageTask(imageViewl,this).execute(AppStore.URL_BACHGROUD);
        relativeLayout=(RelativeLayout)findViewById(R.id.headimage);
        try {
            new DownLoadLaouytTask(relativeLayout,this).execute(AppStore.URL_BACHGROUD);// image
        }catch (Exception e){
        }
        TextView tx=(TextView)findViewById(R.id.id_txt_sssss);
        tx.setText(AppStore.TILTLE_BACHGROUD);
        // isLoaded matches by substring against listCLoad.
        if (isLoaded(AppStore.ID_BACHGROUD.trim())) {
            Like.setImageResource(R.drawable.ic_heart_fully);
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.containerrr);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mtoolbar=(Toolbar)findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");
        // Called before setSupportActionBar. The toolbar title is blanked so that only the custom
        // TextView inside it, set to the app name, is visible.
        MySetClickToolbar();
        setSupportActionBar(mtoolbar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.rec_show);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Reads each value back from the TextViews of the tapped row's ViewHolder. Title, picture
        // and description come from pakageList at the same position, so adapter positions must
        // line up with pakageList indices.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ShowResActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Id = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_row_search_show)).getText().toString();
                Name = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_course_list_title_show)).getText().toString();
                String Fileds= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fil)).getText().toString();
                String Coin= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_row_coin)).getText().toString();
                String price= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_row_gfhhhhhhhhhh)).getText().toString();
                String type= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fgftyh)).getText().toString();
                String size= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ffdfdfgftyh)).getText().toString();
                String score= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ffdfdfgdfgftyh)).getText().toString();
                Intent activity = new Intent(ShowResActivity.this, ShowToShowActivity.class);
                // FORMAT_PLAY is a static field shared with the next screen; onDestroy resets it
                // to ".mp4".
                AppStore.FORMAT_PLAY=type;
                activity.putExtra("IDD",Id);
                activity.putExtra("Fileds",Fileds);
                activity.putExtra("Name",Name);
                activity.putExtra("size",size);
                activity.putExtra("title",pakageList.get(position).getTitle());
                activity.putExtra("pic",pakageList.get(position).getImg());
                activity.putExtra("dic",pakageList.get(position).getDes());
                activity.putExtra("COIN",Coin);
                activity.putExtra("SCORE",score);
                // The price is passed under the key AppStore.Priceis0 rather than a literal key.
                activity.putExtra(AppStore.Priceis0,price);
                startActivity(activity);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // diff is 0 when the bottom of the last child lines up with the bottom of the
                // visible area, meaning the user has scrolled to the end.
                View view = v.getChildAt(v.getChildCount() - 1);
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
                if (diff == 0) {
                    // Loads the next page only if more pages remain and no load is running; the
                    // progress bar's visibility serves as the in-flight flag. Example:
                    // current_page 2 and last_page 5 request page 3, while 5 and 5 stop paging.
                    if (lastPage>currentPage && progressBar.getVisibility()!=View.VISIBLE) {
                        ShowProgress();
                        getCourse(currentPage + 1);
                    }
                }
            }
        });
        final TextView txst=(TextView)findViewById(R.id.txt_more_des);
        final ImageView img_more_dec=(ImageView)findViewById(R.id.img_more_dec);
        lnMoreClick=(LinearLayout)findViewById(R.id.in_click_more);
        lnMoreClick.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OpenClose 0 shows the list and shrinks the header to 350 px; OpenClose 1 hides
                // the list and grows the header to 900 px. Each branch flips the state for the
                // next click.
                if (OpenClose==0){
                    img_more_dec.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    txst.setText(R.string.more_dec);
                    recyclerView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height =350;
                    params.width =ViewGroup.LayoutParams.MATCH_PARENT;
                    linearLayout.setLayoutParams(params);
                    OpenClose=1;
                }
                else if (OpenClose==1){
                    img_more_dec.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    txst.setText(R.string.more_dec_close);
                    recyclerView.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                    params.height =900;
                    params.width =ViewGroup.LayoutParams.MATCH_PARENT;
                    linearLayout.setLayoutParams(params);
                    OpenClose=0;
                }
            }
        });
        suport.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ResponsAnserActivity with this package's id, passing "re" under the Dilaog
                // extra.
                Intent activity = new Intent(ShowResActivity.this, ResponsAnserActivity.class);
                activity.putExtra("ID",AppStore.ID_BACHGROUD);
                activity.putExtra("Dilaog","re");
                startActivity(activity);
            }
        });
        // Toggles this package in the stored favorites JSON array. If it is absent, an object with
        // the trimmed fields is appended and saved; if present, its entry is removed and the array
        // is saved back. Invalid stored text makes new JSONArray throw, which is caught and
        // printed, so nothing is saved.
        Like.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppStore appUtils=new AppStore(ShowResActivity.this);
                    String data=appUtils.LoadFavorite(AppStore.Select_Choser_bakhs);
                    // Presence is decided by the id field alone, compared against the trimmed
                    // ID_BACHGROUD.
                    if (!isFavorite(data)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", AppStore.ID_BACHGROUD.trim());
                        jsonObject.put("url", AppStore.URL_BACHGROUD.trim());
                        jsonObject.put("title", AppStore.TILTLE_BACHGROUD.trim());
                        jsonObject.put("description", AppStore.DES_BACHGROUD.trim());
                        jsonObject.put("price", AppStore.PRICE_BACHGROUD.trim());
                        jsonObject.put("score", SCORE.trim());
                        jsonObject.put("coin", COIN.trim());
                        JSONArray jsonArray=new JSONArray(data);
                        jsonArray.put(jsonObject);
                        appUtils.SAVESHAREPREFRENCE(jsonArray.toString(),AppStore.Select_Choser_bakhs);
                        Like.setBackgroundResource(R.drawable.ic_heart_fully);
                    }
                    else {
                        JSONArray jsonArray=new JSONArray(data);
                        int pos=0;
                        // pos ends at the last index whose id matches, since the loop keeps
                        // running after a hit.
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object.getString("id").equals(AppStore.ID_BACHGROUD.trim()))
                                pos=i;}
                        // JSONArray.remove exists only from API 19, so on older versions the array
                        // is saved back unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            jsonArray.remove(pos);
                        }
                        appUtils.SAVESHAREPREFRENCE(jsonArray.toString(),AppStore.Select_Choser_bakhs);
                        Like.setBackgroundResource(R.drawable.ic_heart);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // When the package is bought, or the VIP permission is "1", the button shows the paid
        // label and gets no click listener.
        if(isBought(AppStore.ID_BACHGROUD)) {
            imageViewBuy.setText("پرداخت شده");
        }
        else {
            if (AppStore.Permission_VIP.equals("1")){
                imageViewBuy.setText("پرداخت شده");
            }
            else{
                imageViewBuy.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click re-checks VIP and bought status because getBOUGHT can update
                        // BB while the listener is attached. Only when neither holds is the
                        // purchase dialog opened.
                        if (AppStore.Permission_VIP.equals("1")){
                            Toast.makeText(ShowResActivity.this, "در حال حاضر شما دوره کامل خریداری کردین و نیازی به خرید دوباره ندارین میتونیم از تمامی بخش ها استفاده کنید", Toast.LENGTH_SHORT).show();
                        }
                        else if(isBought(AppStore.ID_BACHGROUD)) {
                            Toast.makeText(ShowResActivity.this, "این پکیج از قبل خریداری شده است!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Dilaog();
                        }
                    }
                });
            }

        }
    }
    /**
     * Requests one page of this package's files with the token and page number as query
     * parameters. The response must carry current_page, last_page and a data array.
     */
    private void getCourse(int page) {
        JSONObject jsonObject = new JSONObject();
        Response.Listener<JSONObject> succes = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Taking the page numbers from the server keeps the scroll listener's next
                    // request at current_page + 1.
                    currentPage=json.getInt("current_page");
                    lastPage=json.getInt("last_page");
                    JSONArray jsonArray = json.getJSONArray("data");
                    String Linke="";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        // Image link is AppStore.New_imag plus the item id, then "?api_token=" and
                        // the stored token.
                        Linke=AppStore.New_imag+jsonObj.getInt("id")+"?api_token="+new AppStore(ShowResActivity.this).LoadMyShereKES("Key_TOKEN");
                        // The first argument packs four fields with the "/##/" separator. For
                        // example, title "A", coin 5, size 120 and score 3 become
                        // "A/##/5/##/120/##/3". A missing field throws JSONException, so items
                        // already added stay in the list, but CancelProgress and notify are
                        // skipped for that page.
                        pakageList.add(new BestPakage(
                                jsonObj.getString("title")+"/##/"+jsonObj.getInt("coin")+"/##/"+jsonObj.getInt("size")+"/##/"+jsonObj.getInt("score") ,
                                jsonObj.getString("price")
                                ,Linke,String.valueOf(jsonObj.getInt("duration"))
                                ,jsonObj.getInt("id"),jsonObj.getString("description"),jsonObj.getString("url")));}
                    CancelProgress();
                    // The adapter is created once, on the first successful page, and the loading
                    // dialog opened in INIT is closed then. Later pages only append to pakageList
                    // and notify.
                    if (first){
                        mAdpter = new RecAdapterShowAct(ShowResActivity.this, pakageList);
                        recyclerView.setAdapter(mAdpter);
                        appStore.CloseDilag();
                        first=false;
                    }
                    mAdpter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, the progress bar and dialog are cleared and currentPage is left
                // unchanged, so scrolling to the end again retries the same next page.
                CancelProgress();
                appStore.CloseDilag();
                Toast.makeText(ShowResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                "https://admin.learning-app.example/panel/api/files/"+AppStore.ID_BACHGROUD+"/?api_token="+
                        new AppStore(this).LoadMyShereKES("Key_TOKEN")+"&page="+page, jsonObject, succes, errorListener);
        requestQueue.add(request);
    }
    private void MySetClickToolbar(){
        ImageView imgBack= (ImageView) mtoolbar.findViewById(R.id.arrow_back_search);
        TextView textV=(TextView)mtoolbar.findViewById(R.id.txt_toolbar);
        textV.setText(getString(R.string.app_name));
        // The back arrow inside the custom toolbar finishes this activity.
        imgBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Builds the purchase dialog with a translucent, title-less theme, centered on screen. "un"
     * starts a gateway purchase and "yn" a wallet purchase. Both check for a VPN first: when one
     * is found the dialog stays open with a toast; otherwise it is dismissed, and the purchase
     * starts only if the package id is non-empty.
     */
    private void Dilaog(){
        final Dialog dialog=new Dialog(ShowResActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_kharid);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The &= ~ clears only the blur bit and leaves the other window flags as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        final EditText editText=(EditText)dialog.findViewById(R.id.sfghdfgnfgntyjtyj);
        final ImageView btn=(ImageView) dialog.findViewById(R.id.fgnsfgnsgn);
        String code=appStore.LoadMyShereKES(AppStore.INVIAT_CODE_);
        // A previously accepted invite code is filled in and validated at once. The button can
        // validate it again, including after edits.
        if (!TextUtils.isEmpty(code)) {
            editText.setText(code);
            CheakCode(editText.getText().toString(),btn);
        }
            btn.setOnClickListener(new android.view.View.OnClickListener() {
             @Override
                public void onClick(View view) {
                    CheakCode(editText.getText().toString(),btn);
             }
        });
        TextView title=(TextView)dialog.findViewById(R.id.title);
        title.setText("خرید کامل پکیج");
        LinearLayout layout=(LinearLayout)dialog.findViewById(R.id.dsgdfgadg);
        LinearLayout layout1=(LinearLayout)dialog.findViewById(R.id.ln_waasdfgasgasglet_);
        ImageView un=(ImageView)dialog.findViewById(R.id.img_wdfsdfdsfsfalet_);
        ImageView yn=(ImageView)dialog.findViewById(R.id.sdvfsdfvsdf);
        // Starts the repeating bounce on the wallet button; see Anim2.
        Anim2(yn);
        title.setTypeface(f);
        un.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
                    if (!TextUtils.isEmpty(AppStore.ID_BACHGROUD))
                        getCurrentPurchase();
                    dialog.dismiss();
                }
                else {
                    Toast.makeText(ShowResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
                }
            }
        });
        yn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
                    if (!TextUtils.isEmpty(AppStore.ID_BACHGROUD))
                        WalletPurchase();
                    dialog.dismiss();
                }
                else {
                    Toast.makeText(ShowResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Validates an invite code against the server and shows the loading dialog until a response or
     * failure arrives. A 200 stores the returned user id in ID_USER, which setCoin later sends as
     * ref_id, and saves the code under INVIAT_CODE_ so the next dialog fills it in.
     */
    private void CheakCode(final String s,final ImageView btn){
        appStore.ShowDilag();
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.CheakCode(new AppStore(this).LoadMyShereKES("Key_TOKEN"),s);
            calling.enqueue(new retrofit2.Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response) {
                    appStore.CloseDilag();
                    if (response.code() == 200 ) {
                        ID_USER=String.valueOf(response.body().getData().getUser_id());
                        Log.e("ID",ID_USER +"\n"+ COIN);
                        btn.setImageResource(R.drawable.ok);
                        Toast.makeText(ShowResActivity.this, "تبریک!  با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                        appStore.SAVESHAREPREFRENCE(s,AppStore.INVIAT_CODE_);
                    }
                    else if (response.code() == 422){
                        btn.setImageResource(R.drawable.wrang);
                        Toast.makeText(ShowResActivity.this, new com.google.gson.Gson().fromJson(response.errorBody().charStream(), Wallet.class).getData().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        btn.setImageResource(R.drawable.wrang);
                        Toast.makeText(ShowResActivity.this, "کد دعوت صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * A background thread swaps in a fresh single-thread scheduler. After a 3-second delay it
     * plays a 2-second RubberBand animation on the UI thread every 3 seconds. It keeps running
     * after the dialog is dismissed until the next Anim2 call or onDestroy shuts it down.
     */
    public void Anim2(final View c){
        new Thread() {
            @Override
            public void run() {
                if (scheduler != null) scheduler.shutdown(); // the animation of a dialog opened before
                scheduler =
                        Executors.newSingleThreadScheduledExecutor();

                scheduler.scheduleAtFixedRate
                        (new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        YoYo.with(Techniques.RubberBand)
                                                .duration(2000)
                                                .playOn(c);

                                    }
                                });
                            }
                        },
                                3,
                                3,
                                TimeUnit.SECONDS);
            }
        }.start();
    }
    /**
     * Pays for this package from the wallet, sending the token, a fixed label and the package id.
     */
    private void WalletPurchase() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getWalletPurchasePackage(new AppStore(this).LoadMyShereKES("Key_TOKEN"),"خرید کامل پکیج ",AppStore.ID_BACHGROUD );
            calling.enqueue(new retrofit2.Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response) {
                    if (response.code() == 200 ) {
                        // Only the first space-separated word of the message is checked. For
                        // example, "successful purchase" gives "successful", which refreshes the
                        // bought list through getBOUGHT.
                        String[] Ar=response.body().getData().getMessage().split(" ");
                        if (Ar[0].equals("successful")) {
                            getBOUGHT();
                        }
                        else{
                            Toast.makeText(ShowResActivity.this, "مشکلی در پرداخت پیش آمده", Toast.LENGTH_SHORT).show();
                        }
                        appStore.CloseDilag();
                    }
                    else {
                        // Any non-200 status is treated as an insufficient wallet balance: this
                        // screen is closed and WalletActivity is opened.
                        appStore.CloseDilag();
                        Toast.makeText(ShowResActivity.this, "موجودی کیف پول شما کافی نیست", Toast.LENGTH_SHORT).show();
                        finish();
                        startActivity(new Intent(ShowResActivity.this,WalletActivity.class));
                    }


                }
                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Asks the server for a payment URL for this package. On 200 it opens ActivityPay with that
     * URL for REQUEST_CODE_PAY; onActivityResult handles the outcome. A non-200 status only closes
     * the dialog, with no message.
     */
    private void getCurrentPurchase() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getCurrentPurchasePackage(new AppStore(this).LoadMyShereKES("Key_TOKEN"),"خرید کامل پکیج ",AppStore.ID_BACHGROUD );
            calling.enqueue(new retrofit2.Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, retrofit2.Response<Wallet> response) {
                    if (response.code() == 200 ) {
                        String url = response.body().getData().getUrl();
                            Intent intent = new Intent(ShowResActivity.this,ActivityPay.class);
                            intent.putExtra("url",url);
                            startActivityForResult(intent, REQUEST_CODE_PAY);
                            appStore.CloseDilag();
                    }
                    else {
                        appStore.CloseDilag();
                    }


                }
                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    appStore.CloseDilag();
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Refreshes the shared bought list after a purchase; non-200 responses and failures leave it
     * untouched.
     */
    private void getBOUGHT() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<GetBouat> calling = myInterFace.getBought(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new retrofit2.Callback<GetBouat>() {
                @Override
                public void onResponse(Call<GetBouat> call, retrofit2.Response<GetBouat> response) {
                    if (response.code() != 200) {
                        return;
                    }
                    // AppStore.BOUGHT is cleared and refilled in place, so other holders of that
                    // list see the new contents. BB is then rebuilt from it in the same way as in
                    // INIT.
                    AppStore.BOUGHT.clear();
                    AppStore.BOUGHT.addAll(response.body().getData());
                    BB.clear();
                    for (DatumBought b : AppStore.BOUGHT) {
                        if (b.getProductId() != null) {
                            BB.add(b.getProductId().toString());
                        }
                    }
                    if (isBought(AppStore.ID_BACHGROUD)) {
                        imageViewBuy.setText("پرداخت شده");
                    }

                            // A new adapter over the same pakageList makes every row bind again
                            // after the purchase.
                            mAdpter = new RecAdapterShowAct(ShowResActivity.this, pakageList);
                            recyclerView.setAdapter(mAdpter);
                            // Coins are posted only when a successful CheakCode in this activity
                            // has set ID_USER and COIN came with the Intent.
                            if (COIN!=null && !TextUtils.isEmpty(ID_USER))
                    setCoin();
                }
                @Override
                public void onFailure(Call<GetBouat> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Backs the two fixed tabs. getCount returns 2, so the ViewPager only asks for positions 0 and
     * 1, and the null fallbacks are not reached.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Tab1();
                case 1:
                    return new Tab2();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.romans);
                case 1:
                    return getString(R.string.romansonline);
            }
            return null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == RESULT_OK) {
                appStore.CloseDilag();
                    getBOUGHT();
                    Toast.makeText(this, "با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this, "مشکلی در پرداخت پیش آمده است", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Exact match of the trimmed argument against each BB entry. t must be non-null.
     */
    private boolean isBought(String t) {
        boolean f=false;
        for(String s:BB){
            if (s.equals(t.trim())){
                f=true;
            }
        }
        return f;
    }
    /**
     * Returns true if any element's id equals the trimmed package id. Unparsable text, a
     * non-object element or a missing id ends the search with false.
     */
    private boolean isFavorite(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("id").equals(AppStore.ID_BACHGROUD.trim())) return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }
    /**
     * Uses contains, so this is a substring match. For example, id "12" matches a stored "112".
     */
    private boolean isLoaded(String t) {
        boolean f=false;
        for(String s:listCLoad){
            if (s.contains(t.trim())){
                f=true;
            }
        }
        return f;
    }
    @Override
    protected void onDestroy() {
        // Resets FORMAT_PLAY to its default for other screens, stops the page queue and shuts down
        // the animation scheduler started by Anim2.
        super.onDestroy();
        AppStore.FORMAT_PLAY=".mp4";
        requestQueue.stop();
        if (scheduler != null) scheduler.shutdown();
    }
    /**
     * POSTs ref_id (the inviter id from CheakCode), this package's coin value and a score of 0 as
     * query parameters. A successful response body is ignored; errors show a connection toast.
     */
    private void setCoin() {
        JSONObject jsonObject = new JSONObject();
        Response.Listener<JSONObject> succes = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShowResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                "https://admin.learning-app.example/panel/api/coin?api_token=" +
                        new AppStore(this).LoadMyShereKES("Key_TOKEN") + "&ref_id="+ID_USER+"&coin="+COIN+"&score=0"
                , jsonObject, succes, errorListener);
        // Uses a new queue rather than requestQueue, so onDestroy's requestQueue.stop() does not
        // stop this request.
        Volley.newRequestQueue(this).add(request);
    }
    private void ShowProgress(){
        // Progress bar visibility also acts as the paging in-flight flag checked by the scroll
        // listener.
        progressBar.setVisibility(View.VISIBLE);
    }
    private void CancelProgress(){
        // GONE rather than INVISIBLE, so the bar takes no space at the end of the list.
        progressBar.setVisibility(View.GONE);
    }
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(this);
        // Applies the font asset named in R.string.FONTS to the views of this activity.
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }
}
