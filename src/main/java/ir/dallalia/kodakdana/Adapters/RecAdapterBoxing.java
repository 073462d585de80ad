/*
 * Lists "##"-packed strings in row_boxing rows. The first field becomes the title, the second both
 * a short preview and the full body, and the third the date. onCreateViewHolder inflates a row,
 * MyViewHolder finds its four text views, and onBindViewHolder splits the entry and fills them.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ir.dallalia.kodakdana.R;

import java.util.List;

public class RecAdapterBoxing extends RecyclerView.Adapter<RecAdapterBoxing.MyViewHolder> {


    private List<String> listProducts;

    private Context mContext;

    private int lastPosition = -1;


    public RecAdapterBoxing(Context mContext, List<String> productList) {
        this.mContext = mContext;
        this.listProducts = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_boxing, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));


        // Each entry needs at least three parts: "A##B##C" fills title A, body B and date C. Fewer
        // parts throw ArrayIndexOutOfBoundsException, and parts after the third are ignored.
        String[] Ar = listProducts.get(position).split("##");
        holder.Title.setText(Ar[0]);
        // The preview keeps 15 characters plus "...", so an 18-character body shows its first 15
        // followed by "...". The Body view always gets the full text.
        if (Ar[1].length() > 15) {
            String upToNCharacters = Ar[1].substring(0, Math.min(Ar[1].length(), 15));
            upToNCharacters += "...";
            holder.Dec.setText(upToNCharacters);
        } else {
            holder.Dec.setText(Ar[1]);
        }
        holder.Body.setText(Ar[1]);
        holder.date.setText(Ar[2]);


        // The Body view keeps the layout's own font.
        holder.Dec.setTypeface(f);
        holder.Title.setTypeface(f);
        holder.date.setTypeface(f);
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Title, Dec ,date,Body;

        public MyViewHolder(View view) {
            super(view);


            Body = (TextView) view.findViewById(R.id.row_box_body);

            Dec = (TextView) view.findViewById(R.id.row_box_dec);

            Title = (TextView) view.findViewById(R.id.row_box_title);

            date = (TextView) view.findViewById(R.id.row_box_date);

        }
    }

    /**
     * Applies the animation only to positions past lastPosition, then records that position.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.bounce_interpolator);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
