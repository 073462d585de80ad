/*
 * Shows the favourite packages stored as a JSON array string in preferences, in a two-column grid.
 * INIT parses the array once into BestPakage cards, packing coin and score into each title for
 * RecAdapterBestPakege. A tap looks up the same JSON object again by position and starts
 * ShowResActivity with its raw fields as extras. jsonArray is shared between the parsing step and
 * the tap handler.
 */
package ir.dallalia.kodakdana.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.dallalia.kodakdana.Activity.ShowResActivity;
import ir.dallalia.kodakdana.Adapters.RecAdapterBestPakege;
import ir.dallalia.kodakdana.Adapters.RecyclerItemClickListener;
import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.R;

import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the favourite packages that ShowResActivity keeps under Select_Choser_bakhs; a tap opens
 * the package.
 */
public class Favorit extends Fragment {

    private View mView;
    private RecyclerView recyclerView;
    private List<BestPakage> pakageList = new ArrayList<>();
    /**
     * Kept after parsing so the tap handler can read the full, unpacked fields of the object that
     * was tapped.
     */
    private JSONArray jsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_favorit, container, false);
        INIT();
        SETFONT();
        return mView;
    }

    private void INIT() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.rec_favorit);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Tells RecyclerView that its own size does not change when the adapter's content changes.
        recyclerView.setHasFixedSize(true);
        try {
            // LoadFavorite returns "[]" when nothing was saved, which gives an empty array and an
            // empty grid.
            jsonArray = new JSONArray(new AppStore(getContext()).LoadFavorite(AppStore.Select_Choser_bakhs));
            for (int i = 0; i < jsonArray.length(); i++) {
                // For example {"title":"A","coin":"5","score":"3","id":"7",...} becomes a card
                // titled "A/##/5/##/3" with id 7 and an empty time; a non-numeric id throws
                // NumberFormatException, which the JSONException catch does not handle.
                JSONObject object = jsonArray.getJSONObject(i);
                // The title packs coin and score as the adapter reads them: title/##/coin/##/score.
                pakageList.add(new BestPakage(object.getString("title") + "/##/" + object.getString("coin") + "/##/" + object.getString("score"),
                        object.getString("price"), object.getString("url"), "", Integer.parseInt(object.getString("id")), object.getString("description")));
            }
        } catch (JSONException e) {
            // A missing key stops the loop at that entry; the entries parsed before it stay, so
            // card i still matches jsonArray index i.
            e.printStackTrace();
        }
        // The adapter is set even after a parse error, with whatever entries were read.
        recyclerView.setAdapter(new RecAdapterBestPakege(getContext(), pakageList));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                try {
                    // A position of -1 (NO_POSITION) or one past the array makes getJSONObject
                    // throw JSONException, which the catch below absorbs, so nothing opens.
                    JSONObject object = jsonArray.getJSONObject(position);
                    Intent i = new Intent(getContext(), ShowResActivity.class);
                    // These extras carry the plain title, not the packed card title, and each
                    // value separately under its own name.
                    i.putExtra("URL_BACHGROUD_", object.getString("url"));
                    i.putExtra("TILTLE_BACHGROUD_", object.getString("title"));
                    i.putExtra("ID_BACHGROUD_", object.getString("id"));
                    i.putExtra("DES_BACHGROUD_", object.getString("description"));
                    i.putExtra("PRICE_BACHGROUD_", object.getString("price"));
                    i.putExtra("SCORE_BACHGROUD_", object.getString("score"));
                    i.putExtra("Coin_BACHGROUD_", object.getString("coin"));
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Long presses are ignored.
            @Override public void onLongItemClick(View view, int position) {
            }
        }));
    }

    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(getContext());
        // The font is applied through the activity that hosts this fragment, not through mView
        // alone.
        calligrapher.setFont(getActivity(), getResources().getString(R.string.FONTS), true);
    }
}
