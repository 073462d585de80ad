/*
 * Fills a RecyclerView with BestPakage items using the row_list_search_new layout.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its views once. onBindViewHolder
 * then writes the price, time, id, image link and description, plus a title that may carry a coin
 * and a score; it also loads the icon with Picasso, applies a font from assets and animates the
 * row. The lastPosition field is shared across binds, so only rows beyond the furthest one already
 * shown slide in.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.R;

import java.util.List;

public class RecAdapterBestPakege  extends RecyclerView.Adapter<RecAdapterBestPakege.MyViewHolder>{
    private Context mContext;
    private List<BestPakage> listProducts;
    /**
     * Highest position that has been animated so far; starting at -1 lets position 0 animate on
     * its first bind.
     */
    private int lastPosition = -1;

    public RecAdapterBestPakege(Context mContext, List<BestPakage> productList) {
        this.mContext = mContext;
        this.listProducts = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_search_new, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final BestPakage product = listProducts.get(position);
        // The typeface is built from the asset path in the FONTS_new string on every bind.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));



        // Price gets the Persian currency word appended, while PRICE below receives the bare
        // value.
        holder.Price.setText(product.getPrice() + " تومان ");
        // TextUtils.isEmpty is true for null too, so a missing time empties the time view.
        if (!TextUtils.isEmpty(product.getTime())){
        holder.time.setText(product.getTime());
        } else {
            holder.time.setText("");
        }

        // String concatenation turns the id into text whatever its type.
        holder.id.setText(product.getId() + "");
        holder.icon_link.setText(product.getImg());

        holder.txtDec.setText(product.getDes());
        holder.PRICE.setText(product.getPrice());
        // A title may pack three fields split by "/##/". For example, "Math/##/20/##/4.5" gives
        // the title "Math", coin "20" and score "4.5". Any other count shows the whole title and
        // empties coin and score.
        String Ar[] = product.getTitle().split("/##/");
        String TIt;
        if(Ar.length==3) {
            TIt = Ar[0];
            holder.coin.setText(Ar[1]);
            holder.score.setText(Ar[2]);
        } else {
            TIt = product.getTitle();
            holder.coin.setText("");
            holder.score.setText("");
        }



        // Titles over 16 characters are cut to 16 and get "..." added, so a 20-character title
        // shows its first 16 characters followed by "...". This branch needs more than 16
        // characters, so Math.min always yields 16 here.
        if (TIt.length() > 16) {
            String upToNCharacters = TIt.substring(0, Math.min(TIt.length(), 16));
            upToNCharacters += "...";
            holder.Title.setText(upToNCharacters);
        }else {
            holder.Title.setText(TIt);
        }

        // Picasso loads the image URL into the circle icon with its default caching.
        Picasso.with(mContext).load(product.getImg()).into(holder.icon);


        // The coin and score views keep the layout's own font.
        holder.Title.setTypeface(f);
        holder.Price.setTypeface(f);
        holder.time.setTypeface(f);
        holder.id.setTypeface(f);
        holder.icon_link.setTypeface(f);
        holder.txtDec.setTypeface(f);
        holder.PRICE.setTypeface(f);

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView Title, Price,time,file, score;
        CircleImageView icon, like;
        public TextView id, icon_link,PRICE,txtDec,coin;


        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.row_course_list_title);
            Price = (TextView) view.findViewById(R.id.row_course_list_price);
            PRICE = (TextView) view.findViewById(R.id.sdcgdfgdytfytr);

            icon = (CircleImageView) view.findViewById(R.id.row_course_list_icon);
            time = (TextView) view.findViewById(R.id.row_course_list_time);

            id = (TextView) view.findViewById(R.id.id_row_search);
            icon_link = (TextView) view.findViewById(R.id.pic_row_search);
            txtDec = (TextView) view.findViewById(R.id.row_txt_course_list);
            coin = (TextView) view.findViewById(R.id.pic_row_coin);
            score = (TextView) view.findViewById(R.id.dfghfghfghfghhfgh);

        }
    }

    /**
     * Slides a row in from the left only when its position is past lastPosition, then records that
     * position. After rows 0 to 5 have shown, binding row 3 again does nothing and binding row 6
     * animates.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
