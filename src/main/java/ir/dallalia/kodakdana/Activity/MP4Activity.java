/*
 * Lists the names returned by AppStore.fn_video whose last extension is exactly "mp4", shown
 * without the extension. Tapping a row opens PlayActivity with the tapped name. On creation it
 * sets the shared AppStore.FORMAT_PLAY to ".mp4".
 */
package ir.dallalia.kodakdana.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.dallalia.kodakdana.Adapters.RecAdapterLIST;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class MP4Activity extends AppCompatActivity {
    private AppStore appStore;
    private RecyclerView recyclerView;
    private RecAdapterLIST maAdapterLIST;
    /**
     * Raw file names from fn_video, extensions included.
     */
    private List<String>  list=new ArrayList<String>();
    /**
     * Names without extension, in display order. Row positions index this list.
     */
    private List<String>  listadapter=new ArrayList<String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp4);

        Log.d("mp4","start");
        // AppStore.FORMAT_PLAY is static and MP3Activity sets it to ".mp3", so its value follows
        // whichever of these screens was created last.
        AppStore.FORMAT_PLAY=".mp4";
        Toolbar mtoolbar = findViewById(R.id.app_toolba_boxing);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);

        INIT();

        MySetClickToolbar(mtoolbar);

        SETFONT();
    }


    private  void MySetClickToolbar(Toolbar mtoolb){
        ImageView imgBack =  mtoolb.findViewById(R.id.arrow_back_search);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void  INIT(){

        this.recyclerView = findViewById(R.id.rec_mp4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setHasFixedSize(true);

        appStore=new AppStore(MP4Activity.this);

        // A null result leaves listadapter empty, so the screen shows no rows.
        list=appStore.fn_video();

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {

                // Only the text after the last dot is checked, so "a.b.mp4" is listed as "a.b" and
                // a name with no dot is skipped. Ar[0] is the name shown in the list.
                final String[]  Ar=  list.get(i).split("\\.(?=[^.]*$)");
                Log.e("AR",Ar[0]);
                // The extension test is case-sensitive, so "Clip.MP4" is not listed.
                if (Ar.length > 1 && Ar[1].equals("mp4")) {
                    listadapter.add(Ar[0]);
                }
            }
        }


        // The adapter gets the filtered names, so a tap's position refers to listadapter.
        maAdapterLIST=new RecAdapterLIST(MP4Activity.this,listadapter);
        this.recyclerView.setAdapter(this.maAdapterLIST);

        this.recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(MP4Activity.this, this.recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The name is read from the row's text, without extension, and only the
                        // name is passed. No position extra is sent.
                        String fileName=((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_name_file_iiii)).getText().toString();
                        Intent i = new Intent(MP4Activity.this, PlayActivity.class);
                        i.putExtra("EXTRACT_MOVE_ACT_PLAY", fileName);
                        startActivity(i);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );


    }
    /**
     * Applies the font whose asset path is in the FONTS string resource through Calligrapher.
     */
    private void SETFONT(){
        Calligrapher calligrapher=new Calligrapher(MP4Activity.this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS) ,true);
    }

}
