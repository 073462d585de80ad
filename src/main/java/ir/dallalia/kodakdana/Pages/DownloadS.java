/*
 * Lists downloaded media files in a recycler view and lets the user open or delete them.
 * onCreateView inflates the layout, then INIT builds the list from appStore.fn_video() and
 * attaches a touch listener. A tap reads the row's shown title and type label and starts one of
 * two player activities. A long press offers to delete the file with that title from the root
 * directory given by Utils. After a successful delete the adapter is rebuilt from fn_video(), so
 * the list is read again rather than edited in place.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.dallalia.kodakdana.Activity.PlayActivity;
import ir.dallalia.kodakdana.Adapters.RecAdapterLISTALL;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;
import ir.dallalia.kodakdana.Activity.MusicPlayerActivityN;

import java.io.File;

import me.anwarshahriar.calligrapher.Calligrapher;

public class DownloadS extends Fragment {

    /**
     * Root view from onCreateView. INIT and the click handlers look up their views inside it, so
     * it must be inflated before INIT runs.
     */
    private View mView;
    private RecyclerView recyclerView;
    private RecAdapterLISTALL maAdapterLIST;
    private AppStore appStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_download, container, false);
        appStore=new AppStore(getContext());
        INIT();
        SETFONT();
        return mView;
    }
    /**
     * Sets up the recycler view and its tap and long-press handlers, and needs mView already
     * inflated.
     */
    private  void INIT(){
        recyclerView=(RecyclerView)mView.findViewById(R.id.rec_download);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // A fixed size tells the recycler that its own size does not change with the adapter's
        // contents.
        recyclerView.setHasFixedSize(true);

        appStore=new AppStore(getContext());
        // When fn_video() returns null, no adapter is set and the list shows nothing.
        if (appStore.fn_video()!=null) {
            maAdapterLIST = new RecAdapterLISTALL(getContext(), appStore.fn_video());
            recyclerView.setAdapter(maAdapterLIST);
        }


        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Title and type are read from the views of the holder at this position,
                        // not from the adapter's data, so they are the strings exactly as
                        // displayed.
                        String title= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.txt_format)).getText().toString();

                        String typeLabel= ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView
                                .findViewById(R.id.txt_tpe)).getText().toString();

                        // Splits at the last dot, so "clip.mp4" gives nameParts[0] = "clip" and "a.b.mp3" gives
                        // "a.b", the name the audio player takes.
                        String nameParts[]= title.split("\\.(?=[^.]*$)");


                           Log.e("LO",title);
                            Log.e("LO",nameParts[0]);

                        // Rows whose type label equals this text go to MusicPlayerActivityN with
                        // the name minus its extension and the adapter position. A title without a
                        // dot, such as "song", passes unchanged. Every other label goes to
                        // PlayActivity with the full title.
                        if (typeLabel.equals("صوت")){


                            Intent i=new Intent(getContext(), MusicPlayerActivityN.class);
                                           i.putExtra("EXTRACT_MOVE_ACT_PLAY",nameParts[0]);
                                           i.putExtra("pos",position);
                                           startActivity(i);


                        }else {


                            Intent i=new Intent(getContext(), PlayActivity.class);
                                           i.putExtra("EXTRACT_MOVE_ACT_PLAY_DOW",title);
                                           startActivity(i);



                        }

                    }

                    @Override
                    public void onLongItemClick(View view, final int position) {


                        // The dialog has a single entry, so index 0 in onClick is the only choice,
                        // and it deletes.
                        final CharSequence[] option =new CharSequence[]{"حذف"};
                        AlertDialog.Builder alertDialog= new AlertDialog.Builder(getContext());
                        alertDialog.setTitle("حذف کردن فایل");
                        alertDialog.setItems(option, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which==0) {
                                    String title = ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView
                                            .findViewById(R.id.txt_format)).getText().toString();

                                    // The file name is the displayed title in the downloads folder.
                                    // The title in the row must equal the file name on disk.
                                    File f = new File(Utils.getRootDirPath(getContext()), title);
                                    Log.e("SS", f.getPath());
                                    // If delete returns false, the list is left as it is and
                                    // nothing is shown to the user.
                                    boolean deleted = f.delete();
                                    if (deleted) {



                                        // fn_video() is queried again so the rebuilt adapter
                                        // matches the folder after the delete. A null result hides
                                        // the list instead.
                                        if (appStore.fn_video()!=null) {
                                            maAdapterLIST = new RecAdapterLISTALL(getContext(), appStore.fn_video());
                                            recyclerView.setAdapter(maAdapterLIST);
                                        }else {
                                            recyclerView.setVisibility(View.GONE);
                                        }

                                    }
                                }

                            }
                        });
                        alertDialog.show();


                    }
                })
        );

    }
    /**
     * Applies the font named by the FONTS string resource to the host activity.
     */
    private void SETFONT(){
        Calligrapher calligrapher=new Calligrapher(getActivity());
        calligrapher.setFont(getActivity(),getResources().getString(R.string.FONTS),true);
    }
}
