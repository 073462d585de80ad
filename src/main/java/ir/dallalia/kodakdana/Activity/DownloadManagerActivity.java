/*
 * Lists saved downloads parsed from one shared-preference string and shows them through
 * RecAdapterDownloadMager. LOAD must run before INIT: it parses the string under
 * AppStore.DOWNLOAD_LIST into mudel. INIT sets up the RecyclerView and attaches an adapter only
 * when that list is non-empty; otherwise it sets the progress label to 0 and cancels notification
 * 2377.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import ir.dallalia.kodakdana.Adapters.RecAdapterDownloadMager;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.MudelDownloadMagerAdpter;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends AppCompatActivity {
    /**
     * Static, so the root directory path set in INIT is shared by all instances of this class.
     */
    private static String dirPath;
    Button BtnShow;
    AppStore appStore;
    private RecAdapterDownloadMager adapterDownloadMager;
    String NAME = "V";
    MediaController mediaController;
    /**
     * Filled only by LOAD, one element per stored download entry.
     */
    List<MudelDownloadMagerAdpter> mudel = new ArrayList<>();
    ProgressBar progressBar;
    RecyclerView recyclerView;
    TextView textView;
    TextView textViewProgressOne;
    VideoView videoView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        this.appStore = new AppStore(this);
        LOAD();
        INIT();
        MySetClickToolbar();
    }

    protected void onStart() {
        super.onStart();
    }

    private void MySetClickToolbar() {
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DownloadManagerActivity.this.finish();
            }
        });
    }

    private void LOAD() {
        String Result = this.appStore.LoadMyShereKES(AppStore.DOWNLOAD_LIST);
        try {
            // Stored format: entries are separated by "," and fields by "###", six fields each.
            // For example "a###b###c###d###e###f" gives constructor arguments e, c, a, d, b, f
            // (fields 4, 2, 0, 3, 1, 5).
            String[] entries = Result.split(",");
            // An empty stored string adds nothing; split on it would otherwise yield one empty
            // entry.
            if (!TextUtils.isEmpty(Result)) {
                for (int p = 0; p < entries.length; p++) {
                    String[] parts = entries[p].split("###");
                    this.mudel.add(new MudelDownloadMagerAdpter(parts[4], parts[2], parts[0], parts[3], parts[1], parts[5]));
                }
            }
        } catch (Exception e) {
        }
    }

    private void INIT() {
        this.progressBar = (ProgressBar) findViewById(R.id.progres);
        this.textViewProgressOne = (TextView) findViewById(R.id.gdfgergretgh);
        dirPath = Utils.getRootDirPath(getApplicationContext());
        this.recyclerView = (RecyclerView) findViewById(R.id.rec_down_);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.mediaController = new MediaController(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.rec_down_);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);
        if (this.mudel.size() > 0) {
            // The adapter gets this page's progress bar and label along with the list.
            this.adapterDownloadMager = new RecAdapterDownloadMager(this, this.mudel, this.progressBar, this.textViewProgressOne);
            this.recyclerView.setAdapter(this.adapterDownloadMager);
            return;
        }
        // Empty-list path: no adapter is set, so the RecyclerView stays blank.
        this.textViewProgressOne.setText("0");
        // Nothing queued: clear the download progress notification
        ((NotificationManager) getApplicationContext().getSystemService("notification")).cancel(2377);
    }
}
