/*
 * Shows the hobby items of one type and, when one is tapped, either opens ShowHobbyActivity, if a
 * downloaded file name contains the item's name, or offers to download its file. onCreate reads
 * the type from AppStore.GET_TYPE and copies the matching entries of AppStore.hobbyclass into the
 * hobbyclass field. INIT then turns those entries into rows in the same order. A row tap stores
 * the row's shown text in Name, which the dialogs display and which becomes the saved file's base
 * name. The download dialog hands its views to onClickListenerOne, where PRDownloader callbacks
 * drive the buttons, progress bar and byte text.
 */
package ir.dallalia.kodakdana.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import ir.dallalia.kodakdana.Adapters.RecAdapterLISTHoby;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.HobbyClass;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HobbyActivity extends AppCompatActivity {

    AppStore appStore;
    /**
     * Entries of AppStore.hobbyclass whose type equals Type. Index i here is row i of the list,
     * which the click handler relies on to look up the item id.
     */
    List<HobbyClass> hobbyclass = new ArrayList<>();
    /**
     * Row strings for the adapter, each the title, description and Type joined with "##", in the
     * same order as hobbyclass.
     */
    List<String>list=new ArrayList<>();

    private Toolbar mtoolbar;
    RecyclerView recyclerView;
    RecAdapterLISTHoby adapterLIST;
    /**
     * Text of the last tapped row. It is set on each tap and read by both dialogs and as the
     * download's file name when start is tapped.
     */
    String Name;
    /**
     * Extension for saved downloads, derived from Type in onCreate.
     */
    String extension;
    String Type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby);
        appStore=new AppStore(HobbyActivity.this);
        // Type must be non-null here, because equals is called on it on the next line.
        Type=AppStore.GET_TYPE;

        // "audio" maps to "mp3", "film" maps to "mp4", and any other type is its own extension, so
        // a type "txt" saves files as Name.txt.
        extension= (Type.equals("audio"))?"mp3":(Type.equals("film"))? "mp4":Type;

        mtoolbar = findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");

        // Runs before INIT, because INIT builds its rows from the filtered hobbyclass list.
        for (int i=0;i<AppStore.hobbyclass.size();i++){

            HobbyClass datum=AppStore.hobbyclass.get(i);
            if (datum.getType().equals(Type)){
                // Adds a new HobbyClass built from the matching entry's fields, with the id passed
                // as a String.
                hobbyclass.add(new HobbyClass( String.valueOf(datum.getIdv()),datum.getClassfk(),
                        datum.getTitle(),datum.getType(), datum.getDec(), datum.getCount()));

            }

        }

        INIT();
        MySetClickToolbar();
    }




    /**
     * Sets the toolbar title to the app name and makes the back arrow close this activity.
     */
    private void MySetClickToolbar() {

        ImageView imgBack =  mtoolbar.findViewById(R.id.arrow_back_search);
        TextView toolbarTitle =  mtoolbar.findViewById(R.id.txt_toolbar);
        toolbarTitle.setText(getString(R.string.app_name));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void INIT (){

        recyclerView = findViewById(R.id.sdgfdsggrgxvergerg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);




        // Builds one row string per filtered item, so adapter positions line up with hobbyclass
        // positions.
        for (int i=0;i<hobbyclass.size();i++){

            list.add(hobbyclass.get(i).getTitle()+"##"+ hobbyclass.get(i).getDec()+"##"+ Type);

        }

        adapterLIST=new RecAdapterLISTHoby(HobbyActivity.this,list);
        recyclerView.setAdapter(adapterLIST);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(HobbyActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Name is read from the text shown in the tapped row, not from hobbyclass.
                Name=((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_name_file_iiii)).getText().toString();

                // logged without the api token
                String baseLink=AppStore.BASE_Hobby+hobbyclass.get(position).getIdv();
                // The request link is the base URL plus the item id, with the stored "Key_TOKEN"
                // value appended as the api_token query parameter.
                String link=baseLink+
                        "?api_token="+new AppStore(HobbyActivity.this).LoadMyShereKES("Key_TOKEN");

                Log.e("LI",baseLink);
                // A null result from fn_video_hobbay goes straight to the download dialog.
                // Otherwise the returned names are searched for Name.
                List<String> list=appStore.fn_video_hobbay();
                if (list==null){

                    DilaogDownloadStart(link);

                }else {

                    // A match opens ShowHobbyActivity without passing which item was tapped. No
                    // match offers the download.
                    if (CheakList(Name,list)){

                        startActivity(new Intent(HobbyActivity.this,ShowHobbyActivity.class));
                        Log.e("LIN",baseLink);


                    }else {

                        DilaogDownloadStart(link);

                    }

                }

            }
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }


    /**
     * Asks the user to pick an app that can browse folderName under external storage. For
     * folderName "x" the path is the storage root, then "/x/". It is sent both as a file Uri with
     * the "resource/folder" type and as an absolute-path extra.
     */
    private static void openFolder(Activity context, String folderName) throws ActivityNotFoundException {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + folderName + File.separator;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(new File(path));
        intent.setDataAndType(data, "resource/folder");
        intent.putExtra("org.openintents.extra.ABSOLUTE_PATH", path);
        context.startActivity(Intent.createChooser(intent, "Choose app"));

    }

    /**
     * Shows a centered, title-less dialog whose subtitle shows the current Name. Tapping the
     * subtitle row opens the download dialog for link and dismisses this one.
     */
    private  void DilaogDownload(String link){

        final Dialog dialog=new Dialog(HobbyActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.coustom_dialog_down);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams wlp =window.getAttributes();
        wlp.gravity= Gravity.CENTER;
        // Clears the blur-behind flag so the screen behind the dialog is not blurred.
        wlp.flags&=~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();

        // The font is loaded from the asset path held in the FONTS string resource.
        Typeface f= Typeface.createFromAsset(getAssets(), getResources().getString(R.string.FONTS));
        TextView tit=(TextView)dialog.findViewById(R.id.txt_title_down);
        TextView subt=(TextView)dialog.findViewById(R.id.txt_sub_title_down);
        TextView title=(TextView)dialog.findViewById(R.id.title);
        LinearLayout lndargah=(LinearLayout)dialog.findViewById(R.id.ln_sub_title_down);
        tit.setTypeface(f);
        subt.setTypeface(f);
        title.setTypeface(f);
        title.setText("دانلود فایل");
        tit.setText("");
        subt.setText( " اسم : "+ Name);
        lndargah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DilaogDownloadStart(link);
                dialog.dismiss();
            }
        });



    }

    // true if any downloaded file name (without extension) contains the given title
    private  boolean CheakList(String title, List<String> fileNames){
        // Starts false and is never set back, so an empty list returns false. The loop does not
        // stop at a match, so every name is logged.
        boolean found=false;

        for (String s : fileNames) {

            // Only the part before the last dot is compared. For example, "Song.mp3" gives
            // "Song", and "a.b.mp3" gives "a.b".
            String[] Ar = s.split("\\.(?=[^.]*$)");
            Log.e("AR", Ar[0]);

            // A case-sensitive substring test in which only the title is trimmed: title "Song"
            // matches "My Song 2.mp3", but "song" does not.
            if (  Ar[0].contains(title.trim())) {
                found=true;
            }
        }

        return found;
    }

    /**
     * Opens the progress dialog for link, saving into the directory from
     * Utils.getRootDirPathHobby. Nothing downloads until the start button is tapped.
     */
    private void DilaogDownloadStart(final String link) {
        final Dialog dialog = new Dialog(HobbyActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cuostom_hoby_down);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.show();

        Log.e("DD",Utils.getRootDirPath(HobbyActivity.this));

        String dirPath = Utils.getRootDirPathHobby(HobbyActivity.this);

        TextView KB=(TextView)dialog.findViewById(R.id.row_download_list_kb);
        ProgressBar customProgress= (ProgressBar) dialog.findViewById(R.id.progressBarOne) ;
        Button BtnStart=(Button)dialog.findViewById(R.id.row_download_list_img_btn_start);
        Button BtnStop=(Button)dialog.findViewById(R.id.row_download_list_img_btn_stop);

        // Cancel and start are wired per dialog, so each dialog tracks its own download id.
        onClickListenerOne(dirPath,link,BtnStart,customProgress,BtnStop,KB,dialog);


    }



    /**
     * One button cycles through start, pause and resume; the other cancels. All state lives in
     * this dialog's Statuse and the PRDownloader callbacks.
     */
    public void onClickListenerOne(final String dirPath,
                                   final String URL1,
                                   final Button buttonOne,
                                   final ProgressBar progressBarOne,
                                   Button buttonCancelOne,
                                   final TextView textViewProgressOne,
                                   final Dialog dialog) {

        // PRDownloader id of this dialog's download. It is reset to 0 after a cancel or an error,
        // so the next start tap begins a fresh download instead of resuming.
        final int[] Statuse = {0};




        // Statuse is a one-element array so the listeners below can overwrite the id. Each tap
        // pauses a running download, resumes a paused one, or otherwise starts a new one.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While running, a tap only pauses. The button stays enabled and onPause relabels
                // it, so the next tap resumes.
                if (Status.RUNNING == PRDownloader.getStatus(Statuse[0])) {
                    PRDownloader.pause(Statuse[0]);
                    return;
                }

                // The button stays disabled until onStartOrResume fires, which blocks repeat taps
                // while the download starts or resumes.
                buttonOne.setEnabled(false);
                progressBarOne.setIndeterminate(true);
                progressBarOne.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

                if (Status.PAUSED == PRDownloader.getStatus(Statuse[0])) {
                    PRDownloader.resume(Statuse[0]);
                    return;
                }
                // Saves to dirPath as Name + "." + extension, for example "Song.mp3". Statuse is
                // replaced with the new download id.
                Statuse[0] = PRDownloader.download(URL1, dirPath, Name+ "."+extension )
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                // Fires on the first start and on each resume. It re-enables the
                                // button, labels it pause and enables cancel.
                                progressBarOne.setIndeterminate(false);
                                buttonOne.setEnabled(true);
                                buttonOne.setText(R.string.pause);
                                buttonCancelOne.setEnabled(true);
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                buttonOne.setText(R.string.resume);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                buttonOne.setText(R.string.start);
                                buttonCancelOne.setEnabled(false);
                                progressBarOne.setProgress(0);
                                textViewProgressOne.setText("");
                                Statuse[0] = 0;
                                progressBarOne.setIndeterminate(false);
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Multiplying before dividing keeps whole-percent precision: 512
                                // of 2048 bytes gives 51200 / 2048 = 25.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                progressBarOne.setProgress((int) progressPercent);
                                textViewProgressOne.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                                progressBarOne.setIndeterminate(false);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // On completion, both buttons are disabled and the dialog is
                                // closed.
                                buttonOne.setEnabled(false);
                                buttonCancelOne.setEnabled(false);
                                buttonOne.setText(R.string.completed);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Resets to the same state as a cancel and also re-enables the
                                // start button, which the tap had disabled.
                                buttonOne.setText(R.string.start);
                                Toast.makeText(HobbyActivity.this, getString(R.string.some_error_occurred) + " 1", Toast.LENGTH_SHORT).show();
                                textViewProgressOne.setText("");
                                progressBarOne.setProgress(0);
                                Statuse[0] = 0;
                                buttonCancelOne.setEnabled(false);
                                progressBarOne.setIndeterminate(false);
                                buttonOne.setEnabled(true);
                            }

                        });
            }
        });


        buttonCancelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels whatever id Statuse holds. onCancel then resets the dialog and sets the
                // id to 0.
                PRDownloader.cancel(Statuse[0]);
            }
        });


    }


}
