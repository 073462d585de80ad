/*
 * Builds flipper pages from strings that each pack three "##"-separated fields. The first field
 * goes to a DownLoadLaouytTask1 started with the page's layout, the second is shown as text, and
 * the third is a URL opened in FinestWebView when the layout is tapped. getView builds a new
 * flipper_items view for each position and wires up that page, while getCount follows the list
 * size.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thefinestartist.finestwebview.FinestWebView;

import ir.dallalia.kodakdana.Ap.DownLoadLaouytTask1;
import ir.dallalia.kodakdana.R;

import java.util.List;

public class FlipperAdapter extends BaseAdapter {
    private Context mCtx;
    private List<String> heros;

    public FlipperAdapter(Context mCtx, List<String> heros) {
        this.mCtx = mCtx;
        this.heros = heros;
    }

    @Override
    public int getCount() {
        return heros.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each entry is split on every call, so "a##b##c" gives [a, b, c]. An entry with fewer
        // than two parts fails here at hero[1]. One with exactly two parts fails only later, on
        // tap, at hero[2].
        final String hero[] = heros.get(position).split("##");

        // The layout is inflated with no parent every time, so the view passed in for reuse is
        // replaced and each call builds a new page.
        view = LayoutInflater.from(mCtx).inflate(R.layout.flipper_items, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        RelativeLayout imageView = (RelativeLayout) view.findViewById(R.id.igdgdgggfmageView);
        textView.setText(hero[1]);
        new DownLoadLaouytTask1(imageView, mCtx).execute(hero[0]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GTRET", "" + position);
                GetKhalafi(hero[2]);

            }
        });
        return view;
    }

    /**
     * Opens url in FinestWebView with the app's toolbar and icon colors, closing on back press.
     */
    private void GetKhalafi(String url) {
        new FinestWebView.Builder(mCtx).titleDefault("Sample App")
                // scroll | enter always
                .toolbarScrollFlags(5)
                .gradientDivider(false)
                .backPressToClose(true)

                // Colors
                .toolbarColorRes(R.color.colorPrimary)
                .iconDefaultColorRes(R.color.colorPrimary)
                .iconDisabledColorRes(R.color.finestGray)
                .iconPressedColorRes(R.color.white)
                .progressBarColorRes(R.color.white)
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .show(url);
    }
}
