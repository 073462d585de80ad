/*
 * Binds a list of BestPakage products to rows showing title, price state, duration, id, image and
 * media type. For paid items, each bind rebuilds static id lists from AppStore.BOUGHT and then
 * chooses between the price and the active label by checking, in turn, a background package id, a
 * purchase of this product's own id, and the VIP permission flag. Titles may carry extra fields
 * joined by "/##/", and the extension of the file link picks the type label. A row animates in
 * only the first time a position higher than any before it is bound.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.BestPakage;
import ir.dallalia.kodakdana.Model.DatumBought;
import ir.dallalia.kodakdana.R;

import java.util.ArrayList;
import java.util.List;

public class RecAdapterShowAct extends RecyclerView.Adapter<RecAdapterShowAct.MyViewHolder> {
    /**
     * Kept by reference, so getItemCount and binding read the caller's list directly.
     */
    private List<BestPakage> listProducts;
    /**
     * Points at AppStore.BOUGHT only after a paid item has been bound; the two lists below hold
     * ids derived from it.
     */
    static List<DatumBought> BOUGHT = new ArrayList<>();
    static List<String> boughtFileIds = new ArrayList<>();
    static List<String> BBPakge = new ArrayList<>();

    private Context mContext;
    private int lastPosition = -1;


    public RecAdapterShowAct(Context mContext, List<BestPakage> listProducts) {
        this.mContext = mContext;
        this.listProducts = listProducts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_show_list_new, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BestPakage product = listProducts.get(position);
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));

        holder.file.setText(product.getLin());

        // The price is compared as text, so only exactly "0" shows the free label and skips every
        // purchase check; values such as "0.0" take the paid path.
        if(product.getPrice().equals("0")){
            holder.Price.setText(" رایگان ");
        }else {
            // The purchase lists are static, so every instance shares them. Each bind of a paid
            // item refills them with every non-null file id and product id from AppStore.BOUGHT.
            BOUGHT = AppStore.BOUGHT;
            boughtFileIds.clear();
            BBPakge.clear();
            for (int i = 0; i < BOUGHT.size(); i++) {
                if (BOUGHT.get(i).getFileId() != null) {
                    boughtFileIds.add(BOUGHT.get(i).getFileId());
                }
                if (BOUGHT.get(i).getProductId() != null) {
                    BBPakge.add(BOUGHT.get(i).getProductId().toString());
                }
            }
            // The first matching check wins: AppStore.ID_BACHGROUD found among purchased product
            // ids marks every paid row active, then this row's own id among purchased file ids,
            // then Permission_VIP equal to "1".
            if (ChPakege(AppStore.ID_BACHGROUD)) {
                holder.Price.setText("فعال");
            } else {
                // The numeric id becomes text, so a product with id 42 matches only a purchase
                // whose file id is exactly "42".
                if (containsBoughtFile(String.valueOf(product.getId()))) {
                    holder.Price.setText("فعال");
                } else {
                    if (AppStore.Permission_VIP.equals("1")){
                        holder.Price.setText("فعال");
                    }else{
                        holder.Price.setText(product.getPrice()+ " تومان ");
                    }

                }
            }

        }

        // rawPrice always receives the unformatted price, even for free items and active rows.
        holder.rawPrice.setText(product.getPrice());

        // A title with exactly four "/##/" parts fills coin, size and score from parts 1 to 3 and
        // uses part 0 as the title; any other count uses the whole title and leaves those three
        // views as they were.
        String[] Ar = product.getTitle().split("/##/");
        String TIt;

        if (Ar.length==4){
            TIt=Ar[0];
            holder.coin.setText(Ar[1]);
            holder.sizea.setText(Ar[2]);
            holder.score.setText(Ar[3]);
        } else {
            TIt=product.getTitle();
        }
        // A title over 28 characters is cut to its first 16 plus "...", so a 30-character title
        // shows as 19 characters; 28 or fewer show whole.
        if (TIt.length() > 28) {
            String upToNCharacters = TIt.substring(0, Math.min(TIt.length(), 16));
            upToNCharacters += "...";
            holder.Title.setText(upToNCharacters);
        }else {
            holder.Title.setText(TIt);
        }

        // A null or empty time leaves the view's previous text in place.
        if (!TextUtils.isEmpty(product.getTime())) {
            holder.time.setText(" دقیقه "+ product.getTime());
        }


        holder.id.setText(""+product.getId());

        // Memory and network caching are both disabled, so each bind fetches the image again while
        // the placeholder shows; an exception thrown while starting the load is ignored, so the
        // rest of the bind still runs.
        try {
            Picasso.with(mContext).load(product.getImg()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.profile_w).into(holder.icon);


        } catch (Exception ignored) {

        }


        // Only the second dot-separated segment is read: "song.mp4" gives ".mp4", a link with no
        // dot gives ".mp3", and any other second segment, such as "b" in "a.b.mp3", leaves the
        // type text unchanged.
        String[] rl = product.getLin().split("\\.");
        if (rl.length>1){
            if (rl[1].equals("mp3")){
                holder.type.setText(".mp3");
            }else if (rl[1].equals("mp4")){
                holder.type.setText(".mp4");
            }
        }else {
            holder.type.setText(".mp3");
        }


        setAnimation(holder.itemView, position);
        // The FONTS_new typeface goes to five views; type, coin, size, score and rawPrice keep the
        // layout's font.
        holder.Title.setTypeface(f);
        holder.Price.setTypeface(f);
        holder.file.setTypeface(f);
        holder.time.setTypeface(f);
        holder.id.setTypeface(f);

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
            // Once position 5 has animated, rebinding positions 0 to 5 while scrolling back does
            // not animate them again.
            lastPosition = position;
        }
    }

    /**
     * Returns true if a stored product id equals the trimmed argument.
     */
    private boolean ChPakege(String t) {
        boolean f = false;
        for (String s : BBPakge) {
            // Only the argument is trimmed; stored ids are compared as they are, and the loop
            // keeps scanning after a match.
            if (s.equals(t.trim())) {
                f = true;
            }
        }
        return f;
    }

    /**
     * Uses the same whole-id match as ChPakege, against the stored file ids instead.
     */
    private boolean containsBoughtFile(String t) {
        boolean f = false;
        for (String s : boughtFileIds) {
            if (s.equals(t.trim())) {
                f = true;
            }
        }
        return f;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Title;
        TextView Price, file, time, id,type, coin, rawPrice,sizea,score;
        LinearLayout rowLayout;
        CircleImageView icon;
        ImageView icondown;

        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.row_course_list_title_show);
            Price = (TextView) view.findViewById(R.id.row_course_list_price_show);
            icon = (CircleImageView) view.findViewById(R.id.row_course_list_icon_show);
            time = (TextView) view.findViewById(R.id.row_course_list_time_show);
            id = (TextView) view.findViewById(R.id.id_row_search_show);
            rowLayout = (LinearLayout) view.findViewById(R.id.ln_show);
            file = (TextView) view.findViewById(R.id.fil);
            coin = (TextView) view.findViewById(R.id.id_row_coin);
            rawPrice = (TextView) view.findViewById(R.id.id_row_gfhhhhhhhhhh);
            type = (TextView) view.findViewById(R.id.fgftyh);
            sizea = (TextView) view.findViewById(R.id.ffdfdfgftyh);
            icondown = (ImageView) view.findViewById(R.id.img_download_ad);
            score = (TextView) view.findViewById(R.id.ffdfdfgdfgftyh);
        }

    }
}
