/*
 * Lists the hobby items that AppStore.fn_video_hobbay returns in a vertical RecyclerView and opens
 * a tapped row with a handler chosen by the type text shown in that row. onCreate sets up the
 * toolbar, then the list and its click listener in INIT, and then applies the font. A tap reads
 * the row's title and type back from its views. The title is used as a file name under the app's
 * Hobby folder, or is passed to a player activity.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.dallalia.kodakdana.Adapters.RecAdapterLISTALLAA;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

import java.io.File;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ShowHobbyActivity extends AppCompatActivity {

    private Toolbar mtoolbar;
    private RecyclerView recyclerView;
    private RecAdapterLISTALLAA maAdapterLIST;


    private AppStore appStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_hobby);
        appStore =new AppStore(this);
        // The built-in title is blanked because the toolbar layout has its own text view, which
        // MySetClickToolbar fills with the app name.
        mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");
        MySetClickToolbar();
        INIT();
        SETFONT();
    }

    private void MySetClickToolbar() {

        ImageView imgBack = (ImageView) mtoolbar.findViewById(R.id.arrow_back_search);
        TextView textV = (TextView) mtoolbar.findViewById(R.id.txt_toolbar);
        textV.setText(getString(R.string.app_name));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only closes this screen and returns to whatever is below it on
                // the stack.
                finish();
            }
        });


    }

    private void INIT() {
        recyclerView = (RecyclerView) findViewById(R.id.adsfgbadfbarthnbrd);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        appStore = new AppStore(this);
        // When the call returns null, no adapter is set and the list stays empty, though the touch
        // listener is still added.
        if (appStore.fn_video_hobbay() != null) {
            maAdapterLIST = new RecAdapterLISTALLAA(this, appStore.fn_video_hobbay());
            recyclerView.setAdapter(maAdapterLIST);
        }


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Both texts come from the bound row views at this position, so they hold what the
                // adapter displayed, not a separate data lookup.
                String title = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(R.id.txt_format)).getText().toString();
                String txt_tpe = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView
                        .findViewById(R.id.txt_tpe)).getText().toString();

                // The row's type text picks the handler. A match here opens the file as an APK
                // install, the audio label goes to MusicPlayerActivityN, and any other type is played by
                // PlayActivity.
                if (txt_tpe.equals("بازی")) {
                    //مسیر هارو داشته باشید
                    String PATH = getExternalFilesDir(null) + "/Hobby/";
                    String fileName = title;
                    String MyPath = "" + Environment.getExternalStorageDirectory();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        OpenNewVersionN(PATH, fileName);
                    } else {
                        OpenNewVersion(PATH, fileName);
                    }
                } else if (txt_tpe.equals("صوت")) {
                    // Only the part before the last dot is passed on. For example, "song.mp3"
                    // gives "song" and "a.b.mp3" gives "a.b".
                    String[] nameParts = title.split("\\.(?=[^.]*$)");
                    Intent intent = new Intent(ShowHobbyActivity.this, MusicPlayerActivityN.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("EXTRACT_MOVE_ACT_PLAY", nameParts[0]);
                    intent.putExtra("HOB", "HOB");
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(ShowHobbyActivity.this, PlayActivity.class);
                    // Unlike the audio branch, the full title, extension included, is passed on.
                    intent.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW", title);
                    intent.putExtra("HOB", "HOB");
                    startActivity(intent);
                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    //خواندن فایل بازی
    void OpenNewVersion(String location, String FileName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // This plain file URI is only used below API 24. The installer opens in a new task.
        i.setDataAndType(Uri.fromFile(new File(location + FileName)), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    //api24<
    void OpenNewVersionN(String location, String FileName) {
        // The authority is the package name plus a fixed suffix, and it must match the provider
        // declared in the manifest or getUriForFile throws. The read grant lets the installer open
        // the content URI.
        Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".ir.dallalia.kodakdana.provider", new File(location + FileName));
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(photoURI, "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }


    private void SETFONT() {
        // The font file name is read from a string resource, so changing that resource changes the
        // font here.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }
}
