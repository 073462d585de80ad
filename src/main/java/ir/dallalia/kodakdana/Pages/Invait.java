/*
 * Shows the user's coin count and invitation code, and shares an invitation message through the
 * system chooser. onCreateView first builds the share subject. INIT then fills the two texts from
 * static AppStore fields, composes the message around the code and wires the share button. Finally
 * Anim3 starts a repeating Tada animation on that button, whose executor is kept in schedulers and
 * shut down in onDestroyView.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

public class Invait extends Fragment  {

    private View mView;
    TextView txtCoin;
    TextView txtCode;

    private  String shareSubject;

    AppStore appStore;

    LinearLayout linearLayout;

    private final List<ScheduledExecutorService> schedulers = new CopyOnWriteArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_invait_new, container, false);

        shareSubject= " ** نمونه **" + "\n" + "    " + "\n" + " :  ";
        INIT();
        SETFONT();
        // Called after INIT because linearLayout is only assigned there; called earlier, it would
        // hand null to the animation.
        Anim3(linearLayout);
        return mView;
    }




    private  void INIT(){
        txtCode=(TextView)mView.findViewById(R.id.txt_cod_invait);
        txtCoin=(TextView)mView.findViewById(R.id.txt_coin);

        // The empty-string concatenation turns the static values into text, whatever their type.
        txtCoin.setText(""+AppStore.COIN_CODE);
        txtCode.setText(""+AppStore.INAIT_CODE);

        // INAIT_CODE must be set before this view is created, since its length is read here. The
        // underline covers the whole code, from 0 to its length.
        SpannableString content = new SpannableString(AppStore.INAIT_CODE);
        content.setSpan(new UnderlineSpan(), 0, AppStore.INAIT_CODE.length() , 0);



          // Concatenation calls content.toString(), so mes carries the code as plain characters.
          // Declaring it final lets the click listener capture it.
          final String  mes="سلام،\n" +
                  "\u200F\"نمونه\" یک برنامه جذاب و مفید جهت آموزش ، سرگرمی و درآمدزایی کودکان و نوجوانان است که من از آن استفاده می کنم.\n" +
                  "http://downloads.example/app/koodake_danae_man.apk\n" +
                  "با کد زیر وارد اپلیکشن شو \n" +
                  "\n" +content  + "\n" +
                  "تا امتیاز و پول هم دریافت کنی";




        linearLayout=(LinearLayout)mView.findViewById(R.id.lnffffff);
        appStore=new AppStore(getContext());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity returns without waiting for the chooser, so the dialog is closed
                // again right after it is shown.
                appStore.ShowDilag();
                Intent i=new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,shareSubject);
                i.putExtra(Intent.EXTRA_TEXT,mes);
                startActivity(Intent.createChooser(i, "Share URL"));
                appStore.CloseDilag();
            }
        });

    }





    private void SETFONT(){
        Calligrapher calligrapher=new Calligrapher(getContext());
        calligrapher.setFont(getActivity(),getResources().getString(R.string.FONTS),true);
    }
    /**
     * Every 2 s, first after 2 s, plays a 1000 ms Tada on v from a task posted to the UI thread.
     * The starting thread only sets up the executor and then ends.
     */
    public void Anim3(final View v){
        final Thread thread = new Thread() {
            @Override
            public void run() {
                ScheduledExecutorService scheduler =
                        Executors.newSingleThreadScheduledExecutor();
                schedulers.add(scheduler);

                scheduler.scheduleAtFixedRate
                        (new Runnable() {
                            public void run() {
                              getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        YoYo.with(Techniques.Tada)
                                                .duration(1000)
                                                .playOn(v);


                                    }
                                });
                            }
                        }, 2, 2, TimeUnit.SECONDS);

            }
        };
        thread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the animation loop stops with the view that it moves
        for (ScheduledExecutorService scheduler : schedulers) {
            scheduler.shutdownNow();
        }
        // Cleared so a recreated view starts with no executors left over from the old one.
        schedulers.clear();
    }
}
