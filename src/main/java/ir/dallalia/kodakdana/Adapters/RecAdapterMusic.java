/*
 * Binds a list of strings to row_music rows, writing each string into the row's single TextView
 * and giving it the typeface from the asset path in R.string.FONTS_new.
 */
package ir.dallalia.kodakdana.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.dallalia.kodakdana.R;

import java.util.List;

/**
 * Rows of the music player's list: one track title (the file name without ".mp3") per row.
 */
public class RecAdapterMusic extends RecyclerView.Adapter<RecAdapterMusic.MyViewHolder> {

    /**
     * Held as passed to the constructor; its size is the item count and its order is the row
     * order.
     */
    private List<String> listProducts;
    private Context mContext;

    public RecAdapterMusic(Context mContext, List<String> listProducts) {
        this.mContext = mContext;
        this.listProducts = listProducts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The typeface is loaded from assets again on every bind, once for each row that scrolls
        // into view.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS_new));
        holder.Title.setText(listProducts.get(position));
        holder.Title.setTypeface(f);
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Title;

        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.row_box_dghbghtitle);
        }
    }
}
