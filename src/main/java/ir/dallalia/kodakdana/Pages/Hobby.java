/*
 * Shows a menu of three entries, which set GET_TYPE to "apk", "audio" or "film", and loads the
 * hobby items that those entries share. onCreateView shows a wait dialog and runs INIT, which
 * wires the entries and starts the animation loops. It then requests the items only when VpnCheck
 * reports no VPN, and otherwise closes the dialog and shows a toast. A 200 response refills list,
 * and each entry click stores list and a type string in static AppStore fields before starting
 * HobbyActivity. Five animation methods each run a repeating scheduled task that animates one view
 * on the UI thread; their executors are kept in schedulers and shut down in onDestroyView.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.dallalia.kodakdana.Activity.HobbyActivity;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.DatumHobby;
import ir.dallalia.kodakdana.Model.HobbyClass;
import ir.dallalia.kodakdana.Model.HobbyM;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Hobby extends Fragment  {
    LinearLayout lnGame;
    LinearLayout lnVice;
    LinearLayout lnVideo;

    RelativeLayout rel1;
    RelativeLayout rel2;

    AppStore appStore;

    private View mView;
    /**
     * Holds the hobby items from the last 200 response. The same list object is handed to
     * AppStore.hobbyclass, so a click before the response shares a list that is filled later.
     */
    List<HobbyClass> list=new ArrayList<>();
    /**
     * Written from the short-lived threads in the Anim methods and read on the main thread in
     * onDestroyView, hence a copy-on-write list.
     */
    private final List<ScheduledExecutorService> schedulers = new CopyOnWriteArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hobby, container, false);
        appStore=new AppStore(getContext());

        // The dialog shown here is closed in onResponse or onFailure, or at once behind a VPN.
        appStore.ShowDilag();
        INIT();

        VpnCheck vpnCheck=new VpnCheck();
        // Only a device without an active VPN reaches the server request.
        if (vpnCheck.VpnConnectionCheck(getContext())==false) {

            ConnetionServer();
        }else {
            appStore.CloseDilag();
            Toast.makeText(getContext(),getActivity().getString(R.string.cant_connet_server),Toast.LENGTH_SHORT).show();
        }

        return mView;
    }
    /**
     * Finds the views, wires the three entries and starts the five animation loops. The Anim calls
     * come last because their tasks animate the fields assigned above.
     */
    private void INIT(){
        lnGame =(LinearLayout)mView.findViewById(R.id.game_ln_hobby);
        lnVice =(LinearLayout)mView.findViewById(R.id.voice_ln_hobby);
        lnVideo =(LinearLayout)mView.findViewById(R.id.video_ln_hobby);
        rel1=(RelativeLayout)mView.findViewById(R.id.dlkjfhndekfjgbndkj);
        rel2=(RelativeLayout)mView.findViewById(R.id.dlkjfhndeffrhjfhkfjgbndkj);


        lnGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigns a reference to list, not a copy. Both static fields are set before the
                // activity starts, so HobbyActivity finds them already in place.
                AppStore.hobbyclass=list;
                AppStore.GET_TYPE="apk";
                startActivity(new Intent(getContext(),HobbyActivity.class));
            }
        });
        lnVice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppStore.hobbyclass=list;
                AppStore.GET_TYPE="audio";
                startActivity(new Intent(getContext(),HobbyActivity.class));
            }
        });
        lnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppStore.hobbyclass=list;
                AppStore.GET_TYPE="film";

                startActivity(new Intent(getContext(),HobbyActivity.class));
            }
        });
        Anim3();
        Anim4();
        Anim5();
        Anim6();
        Anim7();

    }
    public void ConnetionServer(){
        getBOUGHT();
    }
    /**
     * Sends the token stored under "Key_TOKEN" to getHobby and handles the result asynchronously.
     * The catch covers only building and enqueueing the call, not the callbacks.
     */
    private void getBOUGHT(){
        try {
            MyInterFace apiService = MyServices.createService(MyInterFace.class);
            Call<HobbyM> calling = apiService.getHobby(new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<HobbyM>() {
                @Override
                public void onResponse(Call<HobbyM> call, Response<HobbyM> response) {
                    // The dialog closes on every response, whatever its code. A non-200 code
                    // leaves list unchanged and shows nothing.
                    appStore.CloseDilag();


                    if (response.code()==200) {

                        List<DatumHobby> datumHobbies = response.body().getData();
                        // list is refilled in server order. The numeric id is stored as a String.
                        list.clear();
                        for (DatumHobby dt : datumHobbies) {
                            list.add(new HobbyClass(String.valueOf(dt.getId()), dt.getClassFk(),
                                    dt.getTitle(), dt.getType(), dt.getDescription(), dt.getCount()));
                        }
                    }




                }

                @Override
                public void onFailure(Call<HobbyM> call, Throwable t) {
                    // Retrofit calls this for network errors and for a response it could not
                    // convert.
                    appStore.CloseDilag();
                    Log.e("DD",t.toString());
                    Toast.makeText(mView.getContext(),"لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست",Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception ex){
            Log.e("DD",ex.toString());
        }
    }
    /**
     * Starts a thread whose only job is to create a single-thread scheduled executor, register it
     * in schedulers and schedule the loop. The thread then ends while the executor keeps running.
     * Every 2 s, first after 2 s, the task posts a 1000 ms fade-in of rel1 to the UI thread.
     */
    public void Anim3(){
        final Thread thread = new Thread() {
            @Override
            public void run() {
                ScheduledExecutorService scheduler =
                        Executors.newSingleThreadScheduledExecutor();
                schedulers.add(scheduler);

                scheduler.scheduleAtFixedRate
                        (new Runnable() {
                            public void run() {
                                // Animations must run on the UI thread, so the scheduled tick only
                                // posts the work there.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        YoYo.with(Techniques.FadeIn)
                                                .duration(1000)
                                                .playOn(rel1);


                                    }
                                });
                            }
                        }, 2, 2, TimeUnit.SECONDS);

            }
        };
        thread.start();
    }
    /**
     * Same pattern as Anim3: rel2 fades in for 500 ms every second, starting after one second.
     */
    public void Anim4(){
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

                                        YoYo.with(Techniques.FadeIn)
                                                .duration(500)
                                                .playOn(rel2);


                                    }
                                });
                            }
                        }, 1, 1, TimeUnit.SECONDS);

            }
        };
        thread.start();
    }
    /**
     * Same pattern: lnVideo bounces for 1200 ms every 2 s, starting after 2 s.
     */
    public void Anim5(){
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

                                        YoYo.with(Techniques.Bounce)
                                                .duration(1200)
                                                .playOn(lnVideo);


                                    }
                                });
                            }
                        }, 2, 2, TimeUnit.SECONDS);

            }
        };
        thread.start();
    }
    /**
     * Same pattern: lnVice bounces for 1500 ms once per second, starting after one second.
     */
    public void Anim6(){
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

                                        YoYo.with(Techniques.Bounce)
                                                .duration(1500)
                                                .playOn(lnVice);


                                    }
                                });
                            }
                        }, 1, 1, TimeUnit.SECONDS);

            }
        };
        thread.start();
    }
    /**
     * Same pattern: lnGame swings for 1200 ms every 2 s, starting after 2 s.
     */
    public void Anim7(){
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

                                        YoYo.with(Techniques.Swing)
                                                .duration(1200)
                                                .playOn(lnGame);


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
        // the animation loops stop with the view that they move
        for (ScheduledExecutorService scheduler : schedulers) {
            // shutdownNow cancels the periodic task, so it is not run again.
            scheduler.shutdownNow();
        }
        // Cleared so a later onCreateView registers a fresh set of executors.
        schedulers.clear();
    }
}
