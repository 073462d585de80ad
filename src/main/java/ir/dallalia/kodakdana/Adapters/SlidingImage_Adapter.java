/*
 * Supplies the pages of a ViewPager from a list of "##"-separated strings. instantiateItem
 * inflates one page, splits its entry, shows the second part as text, loads the third as a picture
 * with Picasso and opens the first with ACTION_VIEW on tap. The inflated view is also the page
 * key, which isViewFromObject and destroyItem rely on.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.dallalia.kodakdana.R;

import java.util.List;

/**
 * Banner pages: each entry is "link##description##piclink"; the picture is shown and a tap opens
 * the link.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private List<String> listBaner;
    private Context context;

    public SlidingImage_Adapter(Context context, List<String> listBaner) {
        this.context = context;
        this.listBaner = listBaner;
    }

    @Override
    public int getCount() {
        return listBaner.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.slidingimages_layout, container, false);
        // For example "L##Sale##P" splits into link "L", text "Sale" and picture "P"; an entry
        // with fewer than three parts throws ArrayIndexOutOfBoundsException at Ar[1] or Ar[2].
        final String[] Ar = listBaner.get(position).split("##");
        ImageView imageView = (ImageView) view.findViewById(R.id.img_slider);
        TextView textView = (TextView) view.findViewById(R.id.txt_slider);
        textView.setText(Ar[1]);
        // Picasso loads in the background, so the picture appears after the page is already shown.
        Picasso.with(context).load(Ar[2]).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Ar[0]));
                context.startActivity(intent);
            }
        });
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
