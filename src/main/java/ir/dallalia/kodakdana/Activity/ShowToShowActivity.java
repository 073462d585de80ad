/*
 * Shows one media item described by intent extras (title, description, picture, coin and score)
 * and decides whether the user may play or download it. Access is granted when the price extra is
 * "0", when the static VIP flag is "1", or when the shared bought list holds the background
 * package's product id or this item's file id. Cheakicon and the download-row click run this same
 * test: one picks the icon and the other acts on the answer. An accessible item opens a local
 * player if it was already downloaded, and otherwise a dialog to play it online or queue it for
 * download. A locked item gets a purchase dialog that pays through ActivityPay or from the wallet,
 * after which getBOUGHT refreshes purchases, redraws the icon and reloads the user, which may post
 * score and coin updates once an invite code has been accepted.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.DownLoadImageTask;
import ir.dallalia.kodakdana.Ap.DownLoadLaouytTask;
import ir.dallalia.kodakdana.Model.DatumBought;
import ir.dallalia.kodakdana.Model.GetBouat;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowToShowActivity extends AppCompatActivity{
    /**
     * Filled from intent extras in onCreate. Name is the key matched against downloaded entries.
     * Id is the file id sent to the purchase calls, used in the online link and stored in the
     * download list.
     */
    private String Name = "";
    private String Id = "";
    private String Fileds;
    private String Dis = "";
    private String Pic = "";
    private String Title = "";
    private VpnCheck vpnCheck;
    /**
     * Static, so every instance of this activity shares it. Before each access check it is
     * repointed at AppStore.BOUGHT rather than copied, so both names refer to one list.
     */
    static List<DatumBought> BOUGHT = new ArrayList<>();
    /**
     * Hold the file ids (BB) and product ids (BBPakge) of purchases. They are cleared and rebuilt
     * from BOUGHT at each access check, and ChA and ChPakege search them.
     */
    static List<String> BB = new ArrayList<>();
    static List<String> BBPakge = new ArrayList<>();
    private Toolbar mtoolbar;
    AppStore appStore;
    /**
     * Passed to startActivityForResult when ActivityPay opens, and matched again in
     * onActivityResult to recognise the payment result.
     */
    public static final int REQUEST_CODE_PAY = 1001;
    private ImageView imageViewl,imggggg;
    private RelativeLayout relativeLayout;
    TextView txtCoin;
    TextView txtScore;
    LinearLayout linearLayout;
    /**
     * Set to the referring user's id when CheakCode accepts an invite code. While it stays empty,
     * getDate skips the score and coin posts, and setCoin sends it as ref_id.
     */
    private String ID_USER="";
    private String COIN="";
    private String SCORE="";

    String SIZE;
    /**
     * Volatile because Anim2 assigns it on a background thread while onDestroy reads it on the
     * main thread to stop the repeating animation.
     */
    private volatile ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_to_show);
        appStore=new AppStore(this);
        vpnCheck=new VpnCheck();
        Bundle extra = getIntent().getExtras();
        mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");
        // Each extra falls back to null when the intent has no bundle. INIT then calls getExtras()
        // directly and splits Title, so this screen needs its extras present.
        Id = extra != null ? extra.getString("IDD") : null;
        Name = extra != null ? extra.getString("Name") : null;
        Fileds = extra != null ? extra.getString("Fileds") : null;
        Title = extra != null ? extra.getString("title") : null;
        SIZE = extra != null ? extra.getString("size") : null;
        Pic = extra != null ? extra.getString("pic") : null;
        Dis = extra != null ? extra.getString("dic") : null;
        COIN=extra != null ? extra.getString("COIN") : null;
        SCORE=extra != null ? extra.getString("SCORE") : null;

         // INIT must run before Cheakicon, because Cheakicon draws into imggggg, which INIT looks
         // up.
         INIT();
        Cheakicon();
         txtCoin=(TextView)findViewById(R.id.dfdffdf);
         txtScore=(TextView)findViewById(R.id.adfgdfggdf);
         txtScore.setText(  "امتیاز : "+SCORE);
         txtCoin.setText("سکه : "+COIN);
        // The font is applied after all text has been set, so the labels filled above get it too.
        SETFONT();

    }

    /**
     * Wires the custom toolbar. Its title shows the app name and its back arrow just finishes this
     * activity.
     */
    private void MySetClickToolbar() {
        ImageView mImgArrow = (ImageView) mtoolbar.findViewById(R.id.arrow_back_search);
        TextView mTxtToolbar = (TextView) mtoolbar.findViewById(R.id.txt_toolbar);

        mTxtToolbar.setText(getString(R.string.app_name));
        mImgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void INIT() {
        imggggg=(ImageView)findViewById(R.id.img_download_ad);
        imageViewl=(ImageView)findViewById(R.id.img_show);
        // The picture URL is fetched twice: once into the main image and once by
        // DownLoadLaouytTask for the header layout. Exceptions from the header task are swallowed,
        // so a header problem never stops the rest of setup.
        new DownLoadImageTask(imageViewl, this).execute(getIntent().getExtras().getString("pic"));
        relativeLayout=(RelativeLayout)findViewById(R.id.headimage);

        try {
            new DownLoadLaouytTask(relativeLayout, this).execute(getIntent().getExtras().getString("pic"));
        } catch (Exception e) {
        }
        TextView tx = (TextView)findViewById(R.id.id_txt_sssss);
        TextView des=(TextView)findViewById(R.id.dfbafgbaerfgvarfg);
        // A title may hold several parts joined by "/##/", and only the first is shown. For
        // example, "Song/##/Artist" displays "Song".
        String[]  titleParts  =Title.split("/##/");
        tx.setText(titleParts[0]);
        // A null or empty description shows fixed placeholder text instead.
        if (!TextUtils.isEmpty(Dis)) {
            des.setText(Dis);
        } else {
            des.setText("توضیحات ندارد");
        }

        linearLayout=(LinearLayout)findViewById(R.id.ln_download_back);
        // Repeats Cheakicon's order of tests but acts on the answer: play or download when
        // allowed, open the purchase dialog when not.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Snapshot of the downloaded entries kept by AppStore. Null means nothing is
                // stored, which sends the user straight to the play/download dialog.
                final List<String> list=appStore.fn_video();
                BB.clear();
                BBPakge.clear();
                BOUGHT=AppStore.BOUGHT;
               // A price extra of "0" marks a free item, so the VIP and purchase checks are
               // skipped.
               if (getIntent().getExtras().getString(AppStore.Priceis0).equals("0")){
                   if (list==null){
                       DilaogPlay(Fileds);
                   }else {
                       // For an item already downloaded, its position comes from the base names
                       // (text before the first dot), and the text after the first dot picks the
                       // player. For example, "track.mp3" opens MusicPlayerActivityN with "track",
                       // while "clip.mp4" opens PlayActivity with the full "clip.mp4".
                       if (CheakList(Name,list)){
                           int pos=CheakListName(list).indexOf(Name);
                          String [] arr=list.get(pos).split("\\.");
                           if (arr[1].equals("mp3")) {
                               Intent intent = new Intent(ShowToShowActivity.this, MusicPlayerActivityN.class);
                               intent.putExtra("EXTRACT_MOVE_ACT_PLAY", arr[0]);
                               startActivity(intent);
                           }else {
                               Intent intent = new Intent(ShowToShowActivity.this, PlayActivity.class);
                               intent.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", list.get(pos));
                               startActivity(intent);
                           }
                       }else {
                           DilaogPlay(Fileds);
                       }
                   }
               }else {
                   // A VIP flag of "1" follows the same play path as a free item.
                   if (AppStore.Permission_VIP.equals("1")){
                       if (list==null){
                           DilaogPlay(Fileds);
                       }else {
                           if (CheakList(Name,list)){
                               int pos=CheakListName(list).indexOf(Name);
                               String [] arr=list.get(pos).split("\\.");
                               if (arr[1].equals("mp3")) {
                                   Intent intent = new Intent(ShowToShowActivity.this, MusicPlayerActivityN.class);
                                   intent.putExtra("EXTRACT_MOVE_ACT_PLAY", arr[0]);
                                   startActivity(intent);
                               }else {
                                   Intent intent = new Intent(ShowToShowActivity.this, PlayActivity.class);
                                   intent.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", list.get(pos));
                                   startActivity(intent);
                               }
                           }else {
                               DilaogPlay(Fileds);
                           }
                       }

                   }else {
                       // Gathers file ids and product ids from the shared bought list. Both lists
                       // were cleared above, so ids from an earlier click do not pile up.
                       for (int i=0;i<BOUGHT.size();i++) {
                           if (BOUGHT.get(i).getFileId()!=null) {
                               BB.add(BOUGHT.get(i).getFileId());
                           }

                           if (BOUGHT.get(i).getProductId()!=null){
                               BBPakge.add(BOUGHT.get(i).getProductId().toString());
                           }
                       }
                       if (BOUGHT != null) {
                           // A bought background package unlocks every item. Without it, the
                           // item's own file id must be among the purchases.
                           if (ChPakege(AppStore.ID_BACHGROUD)){
                               if (list==null){
                                   DilaogPlay(Fileds);
                               }else {
                                   if (CheakList(Name,list)){
                                       int pos=CheakListName(list).indexOf(Name);
                                       String [] arr=list.get(pos).split("\\.");
                                       if (arr[1].equals("mp3")) {
                                           Intent intent = new Intent(ShowToShowActivity.this, MusicPlayerActivityN.class);
                                           intent.putExtra("EXTRACT_MOVE_ACT_PLAY", arr[0]);
                                           startActivity(intent);
                                       }else {
                                           Intent intent = new Intent(ShowToShowActivity.this, PlayActivity.class);
                                           intent.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", list.get(pos));
                                           startActivity(intent);
                                       }
                                   }else {
                                       DilaogPlay(Fileds);
                                   }
                               }
                           }else {
                               if (ChA(Id)) {
                                   if (list==null){
                                       DilaogPlay(Fileds);
                                   }else {
                                       if (CheakList(Name,list)){
                                           int pos=CheakListName(list).indexOf(Name);
                                           String [] arr=list.get(pos).split("\\.");
                                           if (arr[1].equals("mp3")) {
                                               Intent intent = new Intent(ShowToShowActivity.this, MusicPlayerActivityN.class);
                                               intent.putExtra("EXTRACT_MOVE_ACT_PLAY", arr[0]);
                                               startActivity(intent);
                                           }else {
                                               Intent intent = new Intent(ShowToShowActivity.this, PlayActivity.class);
                                               intent.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", list.get(pos));
                                               startActivity(intent);
                                           }
                                       }else {
                                           DilaogPlay(Fileds);
                                       }
                                   }

                               }else {
                                   // Neither the package nor the file was bought, so the purchase
                                   // dialog opens.
                                   Dilaog();

                               }
                           }
                       }else {
                           Dilaog();
                       }
                   }



               }
            }
        });


        MySetClickToolbar();
    }

    private void SETFONT() {
        Calligrapher calligrapher;
        calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,getResources().getString(R.string.FONTS),true);

    }
    /**
     * Chooses the download icon using the same order of tests as the download-row click: free
     * price, then VIP, then package purchase, then file purchase. One drawable marks an accessible
     * item and the other a locked one. getCurrentPurchase and getBOUGHT call it again so the icon
     * follows the bought list.
     */
    private void Cheakicon(){
        BB.clear();
        BBPakge.clear();
        BOUGHT=AppStore.BOUGHT;
        if (getIntent().getExtras().getString(AppStore.Priceis0).equals("0")){
            imggggg.setImageResource(R.drawable.aaaaaaaaaaa);
        }else {
            if (AppStore.Permission_VIP.equals("1")){
                imggggg.setImageResource(R.drawable.aaaaaaaaaaa);
            }else {
                for (int i=0;i<BOUGHT.size();i++) {
                    if (BOUGHT.get(i).getFileId()!=null) {
                        BB.add(BOUGHT.get(i).getFileId());
                    }

                    if (BOUGHT.get(i).getProductId()!=null){
                        BBPakge.add(BOUGHT.get(i).getProductId().toString());
                    }
                }
                if (BOUGHT != null) {
                    if (ChPakege(AppStore.ID_BACHGROUD)){
                        imggggg.setImageResource(R.drawable.aaaaaaaaaaa);

                    }else {
                        if (ChA(Id)) {

                            imggggg.setImageResource(R.drawable.aaaaaaaaaaa);
                        }else {
                            imggggg.setImageResource(R.drawable.sssssssssss);

                        }
                    }
                }else {
                    imggggg.setImageResource(R.drawable.sssssssssss);
                }
            }
        }
    }
    /**
     * Returns true when any collected file id equals the trimmed argument. It scans all of BB
     * without stopping early, so duplicate ids do not change the result.
     */
    private boolean ChA(String t){
        boolean f = false;
        for(String s: BB) {
            if (s.equals(t.trim())){
                f=true;
            }
        }
        return f;
    }
    /**
     * Offers two choices for an accessible item: stream it or queue it for download. The
     * downloaded list is read once, when the dialog opens, and both choices end by finishing this
     * activity.
     */
    private void DilaogPlay(final String link){
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_play);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        TextView title = (TextView)dialog.findViewById(R.id.title);
        LinearLayout lndargah=(LinearLayout)dialog.findViewById(R.id.ln_play_);
        ImageView imgPlayOnline=(ImageView)dialog.findViewById(R.id.umg_dargah_);
        LinearLayout lndargah_of=(LinearLayout)dialog.findViewById(R.id.ln_play_of);
        ImageView imgDownload=(ImageView)dialog.findViewById(R.id.umg_dargah__of);
        title.setTypeface(f);
        final List<String> list=appStore.fn_video();
        lndargah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the stream link from the file base, the item Id and the stored token as
                // api_token, for example base + "15" + "?api_token=" + token. Only the base and id
                // are logged.
                String Linke=AppStore.BASE_FILE+Id+"?api_token="+new AppStore(ShowToShowActivity.this).LoadMyShereKES("Key_TOKEN");
                if (list==null){
                    Log.e("LI",AppStore.BASE_FILE+Id);
                    Intent intent=new Intent(ShowToShowActivity.this,PlayActivity.class);
                    intent.putExtra("EXTRACT_MOVE_ACT_PLAY_ONLINE", Linke);
                    startActivity(intent);
                    dialog.dismiss();
                }else {
                    // An item already in the downloaded list is not streamed. A toast points the
                    // user to the downloads section instead.
                    if (CheakList(Name,list)){
                        Toast.makeText(ShowToShowActivity.this,"فایل قبلا دانلود شده است از قسمت دانلود ها مشاهده کنید",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        finish();
                    }else {

                        Log.e("LI",AppStore.BASE_FILE+Id);
                        Intent intent=new Intent(ShowToShowActivity.this,PlayActivity.class);
                        intent.putExtra("EXTRACT_MOVE_ACT_PLAY_ONLINE", Linke);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }



               // Runs after every branch, so the screen closes whether the item was streamed or
               // refused.
               finish();
            }
        });

        lndargah_of.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Queuing goes through SAVELIST, which also opens DownloadManagerActivity. An item
                // already in the downloaded list only gets a toast.
                if (list==null){
                    SAVELIST();
                }else {
                    if (CheakList(Name,list)){
                        Toast.makeText(ShowToShowActivity.this,"قبلا دانلود شده است",Toast.LENGTH_SHORT).show();

                    }else {

                        SAVELIST();
                    }
                }

                finish();
            }
        });


    }
    /**
     * Builds the purchase dialog: an invite-code field with a check button, an animated
     * gateway-payment button and a wallet-payment button.
     */
    private void Dilaog(){
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_kharid);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        final EditText editText=(EditText)dialog.findViewById(R.id.sfghdfgnfgntyjtyj);
        final ImageView btn=(ImageView)dialog.findViewById(R.id.fgnsfgnsgn);
        TextView title = (TextView)dialog.findViewById(R.id.title);
        ImageView un=(ImageView)dialog.findViewById(R.id.sdvfsdfvsdf);
        final ImageView yn=(ImageView)dialog.findViewById(R.id.img_wdfsdfdsfsfalet_);
        // A previously accepted invite code is restored from preferences and checked again at
        // once, which sets ID_USER again for this activity instance.
        String code = appStore.LoadMyShereKES(AppStore.INVIAT_CODE_);
        if (!TextUtils.isEmpty(code)) {
            editText.setText(code);
            CheakCode(editText.getText().toString(),btn);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheakCode(editText.getText().toString(),btn);
            }
        });
        // Anim2 first shuts down any scheduler left running by a purchase dialog shown earlier.
        Anim2(yn);
        title.setTypeface(f);
        yn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gateway payment starts only when VpnCheck reports no VPN connection and both
                // Name and Id are non-empty. With a VPN active, a server-error toast appears and
                // the dialog stays open.
                if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
                    if (!TextUtils.isEmpty(Name) && !TextUtils.isEmpty(Id)) {
                        getCurrentPurchase();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(ShowToShowActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same guard as the gateway button, but the item is paid for from the wallet balance.
        un.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
                    if (!TextUtils.isEmpty(Name) && !TextUtils.isEmpty(Id)) {
                        WalletPurchase();
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(ShowToShowActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the invite code and the stored token to the server. The AppStore progress dialog stays
     * up until a reply or a failure arrives.
     */
    private void CheakCode(final String code, final ImageView btn) {
        appStore.ShowDilag();
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.CheakCode(new AppStore(this).LoadMyShereKES("Key_TOKEN"), code);
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    appStore.CloseDilag();
                    if (response.code() == 200) {
                        // On a 200 reply, the referring user's id goes into ID_USER and the code
                        // is saved. A later purchase dialog then refills the code, and getDate can
                        // post score and coin.
                        ID_USER=String.valueOf(response.body().getData().getUser_id());
                        Log.e("ID",ID_USER+"\n"+COIN);
                        btn.setImageResource(R.drawable.ok);
                        Toast.makeText(ShowToShowActivity.this, "تبریک!  با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                        appStore.SAVESHAREPREFRENCE(code, AppStore.INVIAT_CODE_);
                    } else {
                        // A 422 reply is a validation error: its error body is parsed as Wallet
                        // with Gson to show the server's own message. Any other status gets a
                        // fixed invalid-code toast.
                        if (response.code() == 422) {
                            btn.setImageResource(R.drawable.wrang);
                            Toast.makeText(ShowToShowActivity.this, new com.google.gson.Gson().fromJson(response.errorBody().charStream(), Wallet.class).getData().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            btn.setImageResource(R.drawable.wrang);
                            Toast.makeText(ShowToShowActivity.this, "کد دعوت صحیح نمیباشد", Toast.LENGTH_SHORT).show();
                        }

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

    /**
     * Shows a download confirmation naming the background title and this item's Name. Confirming
     * queues the item with SAVELIST and dismisses both this dialog and the dialog passed in.
     */
    private void DilaogDownload(final Dialog dialogd){
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_down);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        Typeface f = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        TextView tit  = (TextView)dialog.findViewById(R.id.txt_title_down);
        TextView subt=(TextView)dialog.findViewById(R.id.txt_sub_title_down);
        TextView title = (TextView)dialog.findViewById(R.id.title);
        LinearLayout lndargah=(LinearLayout)dialog.findViewById(R.id.ln_sub_title_down);
        tit.setTypeface(f);
        subt.setTypeface(f);
        title.setTypeface(f);
        tit.setText(" دانلود  :  "+AppStore.TILTLE_BACHGROUD);
        subt.setText( " از :  "+Name);

        lndargah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SAVELIST();
                dialog.dismiss();
                dialogd.dismiss();
            }
        });



    }
    /**
     * Starts a thread that creates its own single-thread scheduler. After two seconds, and then
     * every two seconds, it plays a two-second Pulse animation on the view.
     */
    public  void Anim3(final View c){
        Thread t=new Thread(){

            @Override
            public void run(){
                ScheduledExecutorService scheduler =Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // YoYo animations change views, so each scheduled tick hands its work to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YoYo.with(Techniques.Pulse)
                                        .duration(2000)
                                        .playOn(c);
                            }
                        });
                    }
                },2,2, TimeUnit.SECONDS);
            }
        };

        t.start();
    }

    // whole names ("name.ext") and whole ids ("id###url###...") only
    private boolean CheakList(String t,List<String>lis){
        boolean f = false;
        for(String s: lis) {
            String[] Ar=s.split("\\.|###");
            Log.e("AR",Ar[0]);
            if (Ar[0].equals(t.trim())){
                f=true;
            }
        }
        return f;
    }
    /**
     * Returns each entry's text before its first dot, in input order, so an index into the result
     * also indexes the original list. An entry without a dot is kept whole.
     */
    private List<String> CheakListName(List<String>lis){
        List<String>l=new ArrayList<>();
        for(String s: lis) {
            String[] Ar=s.split("\\.");
            l.add(Ar[0]);
        }
        return l;
    }

    /**
     * Asks the server for a gateway payment URL for this item, sending the token, Name and Id. It
     * then opens ActivityPay on that URL for a result. A non-200 reply only closes the progress
     * dialog.
     */
    private void getCurrentPurchase() {
        appStore.ShowDilag();
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getCurrentPurchase(new AppStore(this).LoadMyShereKES("Key_TOKEN"),Name,Id);
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    if (response.code() == 200) {
                        // The icon is redrawn from the bought list as it stands now. The list is
                        // refreshed only later, when onActivityResult calls getBOUGHT.
                        Cheakicon();
                        String url = response.body().getData().getUrl();
                        Log.e("Y",url);
                        appStore.CloseDilag();
                        Intent intent = new Intent(ShowToShowActivity.this, ActivityPay.class);
                        intent.putExtra("url",url);
                        startActivityForResult(intent,REQUEST_CODE_PAY);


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

    /**
     * Pays for this item from the wallet, under the same progress dialog used by the other server
     * calls.
     */
    private void WalletPurchase() {
        appStore.ShowDilag();
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            Call<Wallet> calling = myInterFace.getWalletPurchase(new AppStore(this).LoadMyShereKES("Key_TOKEN"),Name,Id);
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    if (response.code()==200){
                       // A 200 reply counts as paid only when the message's first space-separated
                       // word is "successful"; for example, "successful purchase" passes.
                       // getBOUGHT then pulls the new purchase.
                       String[]Ar=response.body().getData().getMessage().split(" ");
                       if (Ar[0].equals("successful")){
                           Toast.makeText(ShowToShowActivity.this," پرداخت با موفقیت انجام شد محصول خریداری شد",Toast.LENGTH_SHORT).show();
                           getBOUGHT();

                       }else {
                           Toast.makeText(ShowToShowActivity.this,"مشکلی در پرداخت پیش آمده",Toast.LENGTH_SHORT).show();

                       }

                        appStore.CloseDilag();
                    }else {
                        // Any status other than 200 is treated as insufficient balance: the screen
                        // closes and WalletActivity opens so the user can top up.
                        appStore.CloseDilag();
                        Toast.makeText(ShowToShowActivity.this,"موجودی کیف پول شما کافی نیست",Toast.LENGTH_SHORT).show();
                        ShowToShowActivity.this.finish();
                       startActivity(new Intent(ShowToShowActivity.this,WalletActivity.class));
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





    // Download list entries are "id###url###title###name###format###size", comma separated
    private void SAVELIST(){
        // Reads the comma-joined download list from preferences. The new entry goes in front and
        // ends with its own comma. For example, saving id 9 over "7###...," stores
        // "9###...,7###...,".
        String Result=appStore.LoadMyShereKES(AppStore.DOWNLOAD_LIST);
        String [] Ar=Result.split(",");
        String MakeSave=Id+"###"+AppStore.URL_BACHGROUD+"###"+AppStore.TILTLE_BACHGROUD+"###"+Name+"###"+AppStore.FORMAT_PLAY+"###"+SIZE+",";
        List<String>ch=new ArrayList<>();
        // An empty stored list skips the duplicate check and the entry is saved alone.
        if (TextUtils.isEmpty(Result)){
            appStore.SAVESHAREPREFRENCE(MakeSave,AppStore.DOWNLOAD_LIST);
            startActivity(new Intent(ShowToShowActivity.this,DownloadManagerActivity.class));
        }else {
            for (int u=0;u<Ar.length;u++){
                ch.add(Ar[u]);
            }
            // The duplicate check passes Id to CheakList, which compares the first "###" field of
            // each entry. DownloadManagerActivity opens whichever branch runs.
            if (CheakList(Id,ch)){
                Toast.makeText(ShowToShowActivity.this,"این فایل را قبلا به لیست خود افزوده بودین",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ShowToShowActivity.this,DownloadManagerActivity.class));

            }else {
                appStore.SAVESHAREPREFRENCE(MakeSave+Result,AppStore.DOWNLOAD_LIST);
                startActivity(new Intent(ShowToShowActivity.this,DownloadManagerActivity.class));
            }
        }


    }
    /**
     * Does its setup on a new thread. It stops any scheduler already held in the field, then
     * starts one that, after three seconds and then every three seconds, plays a two-second
     * RubberBand animation on the view through the UI thread. onDestroy shuts the last one down.
     */
    public  void Anim2(final View c){
        Thread t=new Thread(){

            @Override
            public void run(){
                {
                    if (scheduler != null) scheduler.shutdown(); // the animation of a dialog opened before
                    scheduler =Executors.newSingleThreadScheduledExecutor();
                    scheduler.scheduleAtFixedRate(new Runnable() {
                        @Override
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
                    },3,3, TimeUnit.SECONDS);
                }

            }
        };

        t.start();
    }

/**
 * Fetches the user's purchases with the stored token. On success it redraws the icon with
 * Cheakicon and reloads the user with getDate. A non-200 reply or a failure changes nothing.
 */
private void getBOUGHT() {
    try {
        final MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<GetBouat> calling = myInterFace.getBought(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<GetBouat>() {
            @Override
            public void onResponse(Call<GetBouat> call, Response<GetBouat> response) {
                if (response.code() != 200) {
                    return;
                }
                // New purchases are appended rather than replacing the list, so earlier entries
                // stay. ChA and ChPakege only test for presence, so repeated ids do not change
                // their answers.
                AppStore.BOUGHT.addAll(response.body().getData());
                Cheakicon();
                getDate();

            }

            @Override
            public void onFailure(Call<GetBouat> call, Throwable t) {
                Log.e("DD", t.getMessage());

            }
        });
    } catch (Exception ex) {
        Log.e("DD", ex.toString());
    }
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAY)
        {
            if (resultCode == -1)
            {
                if (!COIN.equals("0")){
                    getBOUGHT();
                    Toast.makeText(ShowToShowActivity.this, "با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                }else {
                    getBOUGHT();
                    Toast.makeText(ShowToShowActivity.this, "با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                }


            }
            else
            {
                Toast.makeText(ShowToShowActivity.this, "مشکلی در پرداخت پیش آمده است", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Posts the score to the coin endpoint with an empty JSON body and all values in the query
     * string: ref_id is AppStore.ID_CODE, coin is 0 and score is SCORE. setCoin is sent only after
     * this request succeeds, so the coin post always follows the score post.
     */
    private void setScore() {
        JSONObject jsonObject =new JSONObject();
        com.android.volley.Response.Listener succes=new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object response) {

                setCoin();
              }
        };
        com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows a server-error toast and stops the chain, so setCoin is not
                // sent.
                Toast.makeText(ShowToShowActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();

            }
        };
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST,"https://admin.example/panel/api/coin?api_token="+new AppStore(ShowToShowActivity.this).LoadMyShereKES("Key_TOKEN")+"&ref_id="+AppStore.ID_CODE+"&coin=0&score="+SCORE,jsonObject,succes,errorListener);
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Second request of the pair: credits COIN to the referring user in ID_USER with score 0. Its
     * success reply is ignored, and a failure only shows a toast.
     */
    private void setCoin() {
        JSONObject jsonObject =new JSONObject();
        com.android.volley.Response.Listener succes=new com.android.volley.Response.Listener() {
            @Override
            public void onResponse(Object response) {


            }
        };
        com.android.volley.Response.ErrorListener errorListener=new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShowToShowActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();

            }
        };
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST,"https://admin.example/panel/api/coin?api_token="+new AppStore(ShowToShowActivity.this).LoadMyShereKES("Key_TOKEN")+"&ref_id="+ID_USER+"&coin="+COIN+"&score=0",jsonObject,succes,errorListener);
        Volley.newRequestQueue(this).add(request);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating task that Anim2 started, so no animation is posted after the
        // activity is gone.
        if (scheduler != null) scheduler.shutdown();
    }
    /**
     * Works like ChA but over the collected product ids. Both callers pass AppStore.ID_BACHGROUD,
     * the background package id.
     */
    private boolean ChPakege(String t){
        boolean f = false;
        for(String s: BBPakge) {
            if (s.equals(t.trim())){
                f=true;
            }
        }
        return f;
    }
    /**
     * Reloads the user record through a local AppStore that shadows the field. It copies the
     * invite code, id, score and coin into AppStore statics.
     */
    private void getDate() {
        final AppStore appStore = new AppStore(this);
        appStore.ShowDilag();
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<User> calling = myInterFace.getUser(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                appStore.CloseDilag();
                if (response.code() == 200) {
                    AppStore.INAIT_CODE = response.body().getCode();
                    // An empty invite code from the server is stored as "0".
                    if (TextUtils.isEmpty(AppStore.INAIT_CODE)) {
                        AppStore.INAIT_CODE = "0";
                    }
                    // Score and coin are posted only when this activity has accepted an invite
                    // code; otherwise ID_USER is still empty.
                    if (!TextUtils.isEmpty(ID_USER)){
                        setScore();
                    }
                    AppStore.ID_CODE = String.valueOf(response.body().getId());
                    AppStore.SCORE_CODE = response.body().getScore();
                    AppStore.COIN_CODE = response.body().getCoin();

                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                appStore.CloseDilag();
            }
        });
    }
}
