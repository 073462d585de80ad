/*
 * Shows a paginated two-column grid of search results from one of three catalogues, chosen by the
 * "SEARCH" intent extra ("packge", "ghese" or "film"). onCreate builds the views through INIT,
 * then calls ConnetionServer unless VpnCheck reports a VPN connection. ConnetionServer picks a
 * background and requests page currentPage from the matching endpoint with Volley. Each response
 * overwrites currentPage and lastPage and appends its items to pakageList; the first response
 * creates the adapter and later ones refresh it. Scrolling the NestedScrollView to its exact
 * bottom loads the next page, and tapping an item opens ShowResActivity with that row's displayed
 * texts.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import ir.dallalia.kodakdana.Adapters.RecAdapterBestPakege;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Ap.DownLoadLaouytTask1;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerachResActivity extends AppCompatActivity {
    private Toolbar mtoolbar;
    /**
     * All three loaders share this list and only append to it, so each page's items are added
     * after those already shown.
     */
    private List<BestPakage> pakageList = new ArrayList<>();
    private RecAdapterBestPakege mAdpter;
    private RecyclerView recyclerView;
    private AppStore appStore;
    /**
     * Catalogue key from the "SEARCH" extra. It selects both the first request in ConnetionServer
     * and the next-page request in the scroll listener.
     */
    private String WichItem;
    private KProgressHUD hud;
    /**
     * 0 while the description is cut to 100 characters, 1 while it is shown in full; the more
     * button in Design flips it.
     */
    private int OpenClose = 0;
    LinearLayoutManager layoutManager;
    NestedScrollView nestedScrollView;
    ProgressBar progressBar;
    /**
     * Page number from the last response; it starts at 1 so the first request asks for page 1.
     */
    int currentPage = 1;
    /**
     * Stays 0 until a response arrives, so the scroll check lastPage > currentPage cannot pass
     * before the first page has loaded.
     */
    int lastPage = 0;
    TextView txt;
    String title;
    /**
     * True until the first successful response, which creates the adapter and closes the dialog
     * opened in ConnetionServer.
     */
    boolean first = true;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_res_2);
        mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        // INIT must run before ConnetionServer, which needs the WichItem, appStore, requestQueue
        // and recyclerView that INIT sets up.
        INIT();
        VpnCheck vpnCheck=new VpnCheck();
        // When VpnCheck reports a VPN connection, no request is made and only the connection-error
        // toast appears.
        if (!vpnCheck.VpnConnectionCheck(getApplicationContext())) {
            ConnetionServer();
        } else {
            Toast.makeText(SerachResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
        }
        MySetClickToolbar(mtoolbar);
        SETFONT();
    }

    private void INIT() {
        txt = findViewById(R.id.txt_dec_search);
        // An empty text or one of up to 100 characters is shown as is. A longer one is cut to its
        // first 100 characters plus "...", so 150 characters show as 100 + "...".
        if (TextUtils.isEmpty(AppStore.DEC_SEARCH) || AppStore.DEC_SEARCH.length() <= 100) {
            txt.setText(AppStore.DEC_SEARCH);
        } else {
            if (AppStore.DEC_SEARCH.length() > 100) {
                String upToNCharacters = AppStore.DEC_SEARCH.substring(0, Math.min(AppStore.DEC_SEARCH.length(), 100));
                upToNCharacters = upToNCharacters + "...";
                txt.setText(upToNCharacters);
            }
        }
        appStore = new AppStore(this);
        requestQueue = Volley.newRequestQueue(this);
        // The starting intent must carry extras holding a "SEARCH" string, because getExtras() is
        // used directly.
        WichItem = getIntent().getExtras().getString("SEARCH");
        recyclerView = (RecyclerView) findViewById(R.id.rec_search);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested);
        progressBar = findViewById(R.id.progressBar);
        layoutManager = new GridLayoutManager(SerachResActivity.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The outer NestedScrollView does the scrolling, and the scroll listener below uses its
        // position to detect the end of the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The item's data is read back from the TextViews of the tapped row's view holder,
                // not from pakageList, so the row layout must keep these views filled with the
                // values to pass on.
                String title = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_course_list_title)).getText().toString();
                String url = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pic_row_search)).getText().toString();
                String id = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_row_search)).getText().toString();
                String Dec = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_txt_course_list)).getText().toString();
                String Price = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sdcgdfgdytfytr)).getText().toString();
                String Coin = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pic_row_coin)).getText().toString();
                String score = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dfghfghfghfghhfgh)).getText().toString();
                // The seven row texts go to ShowResActivity as String extras.
                Intent i = new Intent(SerachResActivity.this, ShowResActivity.class);
                i.putExtra("URL_BACHGROUD_", url);
                i.putExtra("TILTLE_BACHGROUD_", title);
                i.putExtra("ID_BACHGROUD_", id);
                i.putExtra("DES_BACHGROUD_", Dec);
                i.putExtra("PRICE_BACHGROUD_", Price);
                i.putExtra("Coin_BACHGROUD_", Coin);
                i.putExtra("SCORE_BACHGROUD_", score);
                startActivity(i);
            }
            @Override public void onLongItemClick(View view, int position) {
            }
        }));
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the bottom of the list is reached and no page is loading
                View view = v.getChildAt(v.getChildCount() - 1);
                // diff is the distance between the visible bottom and the last child's bottom. For
                // example, a child bottom of 2400, a height of 1800 and scrollY 600 give 0, which
                // means fully scrolled down.
                int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
                // The visible progress bar acts as the busy flag. It is shown before the request
                // and hidden after a parsed response or a failed request, so repeated scroll
                // events at the bottom do not ask for the same page twice.
                if (diff == 0 && lastPage > currentPage && progressBar.getVisibility() != View.VISIBLE) {
                    ShowProgress();
                    // Requests currentPage + 1 from the same catalogue as the first load; the
                    // response then sets currentPage to the page actually served.
                    switch (WichItem) {
                        case "packge":
                            getCourse(currentPage+1);
                            break;
                        case "ghese":
                            getghese(currentPage+1);
                            break;
                        case "film":
                            getfilm(currentPage+1);
                            break;
                    }
                }
            }
        });
        Design();
    }

    /**
     * Starts DownLoadLaouytTask1 on the header layout with AppStore.URL_SEARCH, then wires the
     * more/less toggle for the description text.
     */
    private void Design() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headimage_);
        DownLoadLaouytTask1 download = new DownLoadLaouytTask1(relativeLayout, SerachResActivity.this);
        download.execute(new String[]{AppStore.URL_SEARCH});
        final LinearLayout lnMoreClick = (LinearLayout) findViewById(R.id.in_click_more_);
        final ImageView img_more_dec = (ImageView) findViewById(R.id.img_more_dec_);
        final TextView txst = (TextView) findViewById(R.id.txt_more_des_);
        lnMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpenClose == 0) {
                    img_more_dec.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    txst.setText(R.string.more_dec_close);
                    txt.setText(AppStore.DEC_SEARCH);
                    OpenClose = 1;
                } else if (OpenClose == 1) {
                    img_more_dec.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    txst.setText(R.string.more_dec);
                    // When collapsing, the text is cut again only if it is over 100 characters; a
                    // shorter one is already complete as shown.
                    if (AppStore.DEC_SEARCH.length() > 100) {
                        String upToNCharacters = AppStore.DEC_SEARCH.substring(0, Math.min(AppStore.DEC_SEARCH.length(), 100));
                        upToNCharacters = upToNCharacters + "...";
                        txt.setText(upToNCharacters);
                    }
                    OpenClose = 0;
                }
            }
        });
    }

    /**
     * Puts AppStore.SEARCH_T in the toolbar and makes the back arrow finish the activity. The
     * local txt hides the field txt, so the description view is left alone.
     */
    private void MySetClickToolbar(Toolbar toolbar_cours) {
        ImageView imgBack = (ImageView) toolbar_cours.findViewById(R.id.arrow_back_search);
        TextView txt = (TextView) toolbar_cours.findViewById(R.id.txt_toolbar);
        txt.setText(AppStore.SEARCH_T);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens AppStore's dialog, sets the catalogue's background and starts the first page load for
     * WichItem. The dialog is closed by the first successful response or by an error.
     */
    public void ConnetionServer() {
        appStore.ShowDilag();
        switch (WichItem) {
            case "packge":
                title = getString(R.string.dore);
                recyclerView.setBackgroundResource(R.drawable.background_search);
                Course();
                break;
            case "ghese":
                title = getString(R.string.ghese);
                recyclerView.setBackgroundResource(R.drawable.background_search2);
                Ghese();
                break;
            case "film":
                title = getString(R.string.tahlil);
                recyclerView.setBackgroundResource(R.drawable.background_search3);
                Film();
                break;
        }
    }

    /**
     * Course, Ghese and Film each load page currentPage, which is 1 on the first call.
     */
    public void Course() {
        getCourse(currentPage);
    }

    public void Ghese() {
        getghese(currentPage);
    }

    public void Film() {
        getfilm(currentPage);
    }

    /**
     * Requests one page of courses, passing the stored Key_TOKEN as api_token. The response must
     * hold current_page, last_page and a data array whose items have id, title, coin, score,
     * price, time and description. A missing key throws JSONException, which is printed, and items
     * added earlier in that loop stay in the list.
     */
    private void getCourse(final int page) {
        final String token_ = new AppStore(this).LoadMyShereKES("Key_TOKEN");
        final JSONObject jsonObject = new JSONObject();
        final Response.Listener succes = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    currentPage = json.getInt("current_page");
                    lastPage = json.getInt("last_page");
                    JSONArray res = json.getJSONArray("data");
                    for (int i = 0; i < res.length(); ++i) {
                        JSONObject item = res.getJSONObject(i);
                        // The image link is AppStore.New_imag_product, then the item id, then the
                        // token; id 42 gives New_imag_product + "42?api_token=" + token.
                        String Linke=AppStore.New_imag_product + item.getInt("id") + "?api_token=" + new AppStore(SerachResActivity.this).LoadMyShereKES("Key_TOKEN");
                        // Title, coin and score are packed into one string joined by "/##/", so
                        // "Math", 5 and 4 give "Math/##/5/##/4"; time is stored as its decimal
                        // string.
                        pakageList.add(new BestPakage(item.getString("title") + "/##/" + item.getInt("coin") + "/##/" + item.getInt("score"), item.getString("price"), Linke, String.valueOf(item.getInt("time")), item.getInt("id"), item.getString("description")));
                    }
                    CancelProgress();
                    // Only the first response creates the adapter over pakageList and closes the
                    // dialog; later pages reuse that adapter and just notify it.
                    if (first) {
                        mAdpter = new RecAdapterBestPakege(SerachResActivity.this, pakageList);
                        recyclerView.setAdapter(mAdpter);
                        appStore.CloseDilag();
                        first = false;
                    }
                    mAdpter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener response_error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides both the page progress bar and the dialog. currentPage and lastPage are
                // unchanged, so scrolling to the bottom again retries the same page.
                CancelProgress();
                appStore.CloseDilag();
                Toast.makeText(SerachResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        // The page number and token go in the query string of a GET request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.example/panel/api/courses/?api_token=" + token_ + "&page="+page, jsonObject, succes, response_error);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow as getCourse but against the stories endpoint. It updates the same shared
     * currentPage, lastPage and pakageList.
     */
    public void getghese(final int page) {
        final String token_ = new AppStore(this).LoadMyShereKES("Key_TOKEN");
        final JSONObject jsonObject = new JSONObject();
        final Response.Listener succes = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    currentPage = json.getInt("current_page");
                    lastPage = json.getInt("last_page");
                    JSONArray res = json.getJSONArray("data");
                    for (int i = 0; i < res.length(); ++i) {
                        JSONObject item = res.getJSONObject(i);
                        String Linke=AppStore.New_imag_product + item.getInt("id") + "?api_token=" + new AppStore(SerachResActivity.this).LoadMyShereKES("Key_TOKEN");
                        pakageList.add(new BestPakage(item.getString("title") + "/##/" + item.getInt("coin") + "/##/" + item.getInt("score"), item.getString("price"), Linke, String.valueOf(item.getInt("time")), item.getInt("id"), item.getString("description")));
                    }
                    CancelProgress();
                    if (first) {
                        mAdpter = new RecAdapterBestPakege(SerachResActivity.this, pakageList);
                        recyclerView.setAdapter(mAdpter);
                        appStore.CloseDilag();
                        first = false;
                    }
                    mAdpter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener response_error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CancelProgress();
                appStore.CloseDilag();
                Toast.makeText(SerachResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.example/panel/api/stories/?api_token=" + token_+"&page="+page, jsonObject, succes, response_error);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow as getCourse but against the movies endpoint.
     */
    private void getfilm(final int page) {
        final String token_ = new AppStore(this).LoadMyShereKES("Key_TOKEN");
        final JSONObject jsonObject = new JSONObject();
        final Response.Listener succes = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    currentPage = json.getInt("current_page");
                    lastPage = json.getInt("last_page");
                    JSONArray res = json.getJSONArray("data");
                    for (int i = 0; i < res.length(); ++i) {
                        JSONObject item = res.getJSONObject(i);
                        String Linke=AppStore.New_imag_product + item.getInt("id") + "?api_token=" + new AppStore(SerachResActivity.this).LoadMyShereKES("Key_TOKEN");
                        pakageList.add(new BestPakage(item.getString("title") + "/##/" + item.getInt("coin") + "/##/" + item.getInt("score"), item.getString("price"), Linke, String.valueOf(item.getInt("time")), item.getInt("id"), item.getString("description")));
                    }
                    CancelProgress();
                    if (first) {
                        mAdpter = new RecAdapterBestPakege(SerachResActivity.this, pakageList);
                        recyclerView.setAdapter(mAdpter);
                        appStore.CloseDilag();
                        first = false;
                    }
                    mAdpter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener response_error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CancelProgress();
                appStore.CloseDilag();
                Toast.makeText(SerachResActivity.this, getString(R.string.cant_connet_server), Toast.LENGTH_SHORT).show();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://api.example/panel/api/movies/?api_token=" + token_+"&page="+page, jsonObject, succes, response_error);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not sent after the activity is
        // gone.
        requestQueue.stop();
    }

    /**
     * Applies the font named by R.string.FONTS to this activity's views through Calligrapher.
     */
    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }

    /**
     * The scroll listener reads this visibility to avoid starting a second page request while one
     * is running.
     */
    private void ShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void CancelProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
