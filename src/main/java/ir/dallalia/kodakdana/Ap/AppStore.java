package ir.dallalia.kodakdana.Ap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ir.dallalia.kodakdana.Model.DatumBought;
import ir.dallalia.kodakdana.Model.HobbyClass;
import ir.dallalia.kodakdana.utils.Utils;

/**
 * Shared preferences, the wait dialog, the downloaded file lists and the values the screens
 * hand to each other (static, so a value written on one instance is read on another).
 */
public class AppStore {

    // backend addresses: each prefix takes an id, then api_token and the token
    public static final String BASE = "https://admin.backend.example/panel/api/";
    public static final String BASE_PROFILE = BASE + "image/user/";
    public static final String BASE_FILE = BASE + "file/";
    public static final String BASE_Hobby = BASE + "hobby/";
    public static final String BASE_Aiduio = BASE + "audio/";
    public static final String New_imag = BASE + "image/";
    public static final String New_imag_product = BASE + "image/product/";
    public static final String api_token = "?api_token=";

    // preference keys and extra names
    public static final String OFF_SOUND = "OFF_SOUND";
    public static final String NOTI = "NOTI";
    public static final String INVIAT_CODE_ = "INVIAT_CODE_";
    public static final String DOWNLOAD_LIST = "DOWNLOAD_LIST";
    public static final String Select_Choser_bakhs = "Select_Choser_bakhs";
    public static final String Priceis0 = "Priceis0";

    // sign-in state: APP is NEW for a new phone, REMMEMBER for a known one
    public static final String NEW = "NEW";
    public static final String REMMEMBER = "REMMEMBER";
    public static String APP = "";
    public static String PHONE = "";
    public static String CODE = "";
    public static String IMIE = "";
    public static String REGGG = "";
    public static String TOKEN = "";

    // user
    public static String Name_pro = "";
    public static String Last_pro = "";
    public static String showtoshow_pro = "";
    public static String INAIT_CODE = "";
    public static String ID_CODE = "";
    public static String SCORE_CODE = "";
    public static String COIN_CODE = "";
    public static String Permission_VIP = "0";
    public static List<DatumBought> BOUGHT = new ArrayList<>();

    // the package shown, the search page and the hobby list
    public static String FORMAT_PLAY = "";
    public static String ID_BACHGROUD = "";
    public static String URL_BACHGROUD = "";
    public static String TILTLE_BACHGROUD = "";
    public static String DES_BACHGROUD = "";
    public static String PRICE_BACHGROUD = "";
    public static String SEARCH_T = "";
    public static String URL_SEARCH = "";
    public static String DEC_SEARCH = "";
    public static String GET_TYPE = "";
    public static List<HobbyClass> hobbyclass = new ArrayList<>();

    // the running download and the player
    public static boolean Downloading = false;
    public static int DownloadId;
    public static String DownloadUrl = "";
    public static String SAAS = "";

    private Context context;
    private SharedPreferences preferences;
    private ProgressDialog dialog;

    public AppStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("kodakdana", Context.MODE_PRIVATE);
        TOKEN = LoadMyShereKES("Key_TOKEN");
    }

    public String LoadMyShereKES(String key) {
        return preferences.getString(key, "");
    }

    public void SAVESHAREPREFRENCE(String value, String key) {
        preferences.edit().putString(key, value).apply();
    }

    public String LoadFavorite(String key) {
        return preferences.getString(key, "[]");
    }

    // shown only over an activity that is still open; CloseDilag does nothing when none is shown
    public void ShowDilag() {
        if (dialog == null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("لطفا صبر کنید ...");
            dialog.show();
        }
    }

    public void CloseDilag() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    // names (with extension) of the files in .AMIN, null when there are none
    public List<String> fn_video() {
        return fileNames(new File(Utils.getRootDirPath(context)));
    }

    // names (with extension) of the files in Hobby, null when there are none
    public List<String> fn_video_hobbay() {
        return fileNames(new File(Utils.getRootDirPathHobby(context)));
    }

    private static List<String> fileNames(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        Collections.sort(names);
        return names;
    }

    public static String getBytesToMBString(long bytes) {
        return String.format(Locale.ENGLISH, "%.2f MB", bytes / (1024.00 * 1024.00));
    }
}
