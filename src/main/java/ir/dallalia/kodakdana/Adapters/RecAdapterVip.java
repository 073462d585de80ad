/*
 * Shows VIP plan rows built from "##"-delimited strings. Binding puts parts 0 and 1 into the title
 * with a month suffix, part 2 into the price with currency text, and parts 3 to 6 into the
 * description, id, score and coin. It applies the FONTS typeface and animates a row the first time
 * its position exceeds the last one animated.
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

public class RecAdapterVip extends RecyclerView.Adapter<RecAdapterVip.MyViewHolder> {
    /**
     * Kept by reference; each entry must split into at least seven parts.
     */
    private List<String> listProducts;
    private Context mContext;
    private int lastPosition = -1;


    public RecAdapterVip(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        this.listProducts = listProducts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_vip, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // This uses FONTS rather than FONTS_new, and the id view keeps the layout's font.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS));

        // For "Gold##3##50000##Ad-free##7##10##5" the title reads "Gold  3 ماه", the price " تومان
        // 50000" and the id "7"; fewer than seven parts throws ArrayIndexOutOfBoundsException.
        String[] Ar = listProducts.get(position).split("##");
        holder.titleper.setText(Ar[0]+ "  "+Ar[1]+ " ماه ");
        holder.price.setText(" تومان " + Ar[2]);
        holder.description.setText(Ar[3]);
        holder.id.setText(Ar[4]);
        holder.score.setText(Ar[5]);
        holder.coin.setText(Ar[6]);

        holder.titleper.setTypeface(f);
        holder.score.setTypeface(f);
        holder.coin.setTypeface(f);

        holder.description.setTypeface(f);
        holder.price.setTypeface(f);


        setAnimation(holder.itemView, position);


    }

    @Override
    public int getItemCount() {

        return listProducts.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            // Because lastPosition only grows, scrolling back to earlier rows does not replay the
            // slide-in.
            lastPosition = position;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleper,price,score,description ,id ,coin;

        public MyViewHolder(View view) {
            super(view);
            titleper = (TextView) view.findViewById(R.id.ghmjdghmjdthtmg);
            price = (TextView) view.findViewById(R.id.tgjsfghnsrfgrnhsrftg);
            description = (TextView) view.findViewById(R.id.yhjkdhmjdhmjgmj);
            id = view.findViewById(R.id.dfbdfbdfbdfb);
            score = view.findViewById(R.id.fggggggggg);
            coin = view.findViewById(R.id.dfbdfbdhjjhjhhjhjhjfbdfb);

        }

    }
}
