/*
 * Shows a list of "##"-delimited strings, one row per entry. Part 0 fills the body, part 1 fills
 * both the title and a shortened description, and part 2 holds an optional support answer. The
 * view holder looks up the row's text views once per inflated row, and onBindViewHolder fills them
 * from the entry at each position. The list is kept by reference, so the item count and contents
 * follow the caller's list.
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

public class RecAdapterRed extends RecyclerView.Adapter<RecAdapterRed.MyViewHolder> {
    /**
     * Each entry must split on "##" into at least three parts, or binding it throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String> listProducts;
    private Context mContext;
    /**
     * Highest position animated so far; starting at -1 lets position 0 count as new.
     */
    private int lastPosition = -1;


    public RecAdapterRed(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        this.listProducts = listProducts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_res, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The typeface is rebuilt on every bind from the asset path stored in the FONTS_new
        // string, and only the description view receives it.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));

        String[] Ar = listProducts.get(position).split("##");
        holder.title.setText(Ar[1] );

        // The literal text "null" marks an entry with no support answer. Only other values fill
        // the answer view and make it visible; "null" hides it.
        if (!Ar[2].equals("null")){
            holder.answer.setText("پاسخ پشتیبان : "+ Ar[2]);
            holder.answer.setVisibility(View.VISIBLE);
        } else {
            holder.answer.setVisibility(View.GONE);
        }


        // A title over 20 characters shows its first 15 plus "..." in the description view, so a
        // 25-character title becomes 18 characters, while a 20-character title is shown whole; the
        // title view always gets the full text.
        if (Ar[1].length() > 20){
            String upToNCharacters = Ar[1].substring(0, Math.min(Ar[1].length(), 15));
            upToNCharacters += "...";
            holder.Dec.setText(upToNCharacters);
        }else {
            holder.Dec.setText(Ar[1]);
        }

        holder.Body.setText(Ar[0]);
        holder.Dec.setTypeface(f);


    }

    @Override
    public int getItemCount() {

        return listProducts.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.bounce_interpolator);
            viewToAnimate.startAnimation(animation);
            // Because lastPosition only grows, scrolling back to an earlier row does not replay
            // the animation.
            lastPosition = position;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Body, Dec, title, answerCaption ,answer;

        public MyViewHolder(View view) {
            super(view);
            Body = (TextView) view.findViewById(R.id.fghjghjghjgj);
            Dec = (TextView) view.findViewById(R.id.dfdfdfff);
            title = (TextView) view.findViewById(R.id.fghjghhjghjgj);
            answerCaption = view.findViewById(R.id.fffferrrer);
            answer = view.findViewById(R.id.answer_tv);
        }

    }
}
