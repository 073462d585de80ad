/*
 * Loads the comments of the current package and shows them in a list. onCreateView prepares the
 * RecyclerView and starts getComent. Its callback, run on the main thread through MyServices,
 * flattens each comment into one "##"-separated row and gives the rows to RecAdapterComment.
 */
package ir.dallalia.kodakdana.TabsShowAct;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dallalia.kodakdana.Adapters.RecAdapterComment;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.Coment;
import ir.dallalia.kodakdana.Model.DatumComent;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comments of the package that ShowResActivity shows (AppStore.ID_BACHGROUD).
 */
public class Tab1 extends Fragment {

    private View mView;
    private RecyclerView recyclerView;
    /**
     * The adapter receives this same list object, and each successful load appends to it.
     */
    private List<String> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tab1, container, false);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rec_coment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        getComent();
        return mView;
    }

    private void getComent() {
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            // The package id is trimmed and parsed as an int. A non-numeric id throws
            // NumberFormatException here, the catch below logs it, and no request is sent.
            Call<Coment> calling = myInterFace.getComent(Integer.parseInt(AppStore.ID_BACHGROUD.trim()), new AppStore(getContext()).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Coment>() {
                @Override
                public void onResponse(Call<Coment> call, Response<Coment> response) {
                    // Only a 200 answer builds the rows and sets the adapter; any other code
                    // leaves the list without an adapter.
                    if (response.code() == 200) {
                        // Rows as RecAdapterComment reads them: body##id##name##age##voice##picture id ("=" for none).
                        for (DatumComent datum : response.body().getData()) {
                            User user = datum.getUser();
                            if (user != null) {
                                // For body "Hi", id 5, name "N", no last name, age "9", voice
                                // "v.mp3" and user id 7, this gives "Hi##5##N ##9##v.mp3##7".
                                list.add(datum.getBody() + "##" + datum.getId() + "##" + orEmpty(user.getName()) + " " + orEmpty(user.getLastname()) + "##" + orEmpty(user.getAge()) + "##" + datum.getVoiceUrl() + "##" + user.getId());
                            } else {
                                // Without a user, the name and age fields each hold a single
                                // space, so the row keeps the same number of fields.
                                list.add(datum.getBody() + "##" + datum.getId() + "## ## ##" + datum.getVoiceUrl() + "##=");
                            }
                        }
                        recyclerView.setAdapter(new RecAdapterComment(getActivity(), getActivity(), list));
                    }
                }

                @Override
                public void onFailure(Call<Coment> call, Throwable t) {
                    // A network failure is only logged, and the list stays empty.
                    Log.e("DD", t.toString());
                }
            });
        } catch (Exception e) {
            Log.e("DD", e.toString());
        }
    }

    // a profile field that the user has not filled shows as nothing
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
