/*
 * Builds a navigation menu from a list of titles and an optional matching list of icon resources,
 * with some rows changed at fixed positions. Row 1 shows a message marker when a stored
 * notification value is non-empty, and row 2 shows the wallet balance fetched by getBalance. Rows
 * 5 and 7 get coloured titles, and row 8 hides its ln view. The balance arrives later through a
 * Retrofit callback, which writes the row's text and closes the progress dialog opened before the
 * request.
 */
package ir.dallalia.kodakdana.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu adapter whose rows are the titles in listProducts, using layout row_list_navi.
 */
public class RecAdapterNavigation extends RecyclerView.Adapter<RecAdapterNavigation.MyViewHolder> {

    private Context mContext;
    private List<String> listProducts;
    /**
     * Icon resource ids matched to titles by index. When non-null, it needs an entry for every
     * title position, or get throws IndexOutOfBoundsException.
     */
    private List<Integer> piclist;
    public RecAdapterNavigation(Context mContext, List<String> listProducts,List<Integer> piclist) {
        this.mContext = mContext;
        this.listProducts = listProducts;
        this.piclist=piclist;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_navi, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Uses the R.string.FONTS asset, not FONTS_new, loaded on each bind.
        Typeface f = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.FONTS));
        holder.Title.setText(listProducts.get(position));
        // A null list gives every row the favorite drawable.
        if (piclist!=null) {
            holder.icon.setImageResource(piclist.get(position));
        }else {
            holder.icon.setImageResource(R.drawable.favorite);
        }
        // Rows at other positions leave the message view, Price, title colour and ln as the layout
        // or an earlier bind left them.
        if (position==1){
            // TextUtils.isEmpty is true for both null and "", so a missing NOTI value also hides
            // the marker. INVISIBLE keeps the marker's space in the row.
            if (!TextUtils.isEmpty(new AppStore(mContext).LoadMyShereKES(AppStore.NOTI))){
                holder.message.setVisibility(View.VISIBLE);
            }else {
                holder.message.setVisibility(View.INVISIBLE);
            }
        }
        if (position==2){
            // Each bind of row 2 sends a fresh balance request and opens a progress dialog.
            holder.Price.setVisibility(View.VISIBLE);
            getBalance(holder.Price);
        }
        if (position==5){
            holder.Title.setTextColor(Color.parseColor("#449cfd"));
        }
        if (position==7){
            holder.Title.setTextColor(Color.parseColor("#cf3283"));
        }
        if (position==8){
            holder.ln.setVisibility(View.INVISIBLE);
        }
        holder.Title.setTypeface(f);
        holder.Price.setTypeface(f);

    }



    @Override
    public int getItemCount() {
        return listProducts.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Title,Price;
        LinearLayout message;

        LinearLayout ln;
        ImageView icon;
        public MyViewHolder(View view) {
            super(view);
            Title = (TextView) view.findViewById(R.id.rec_navi_txt_title);
            Price = (TextView) view.findViewById(R.id.rec_navi_txt_price);
            icon = (ImageView) view.findViewById(R.id.rec_navi_img_icon);
            message = (LinearLayout) view.findViewById(R.id.rec_navi_txt_msg);
            ln = (LinearLayout) view.findViewById(R.id.rec_navi_ln);
        }
    }





    private void SETFONT()
    {
        Calligrapher calligrapher = new Calligrapher(mContext);
        calligrapher.setFont((Activity) mContext, mContext.getResources().getString(R.string.FONTS), true);
    }


    /**
     * Fetches the wallet balance asynchronously and writes it into textView when the reply
     * arrives, after onBindViewHolder has already returned.
     */
    private void getBalance(final TextView textView){

        final AppStore appStorea=new AppStore(mContext);
        // The dialog opened here is closed in both onResponse and onFailure.
        appStorea.ShowDilag();
        try {
            MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            // The token sent with the request is the stored value under "Key_TOKEN".
            final Call<Wallet> calling = myInterFace.getBalance(new AppStore(mContext).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<Wallet>() {
                @Override
                public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                    // Only status 200 is read as a balance. Any other status shows zero.
                    if (response.code()==200){
                        // The balance string is parsed as a long and grouped by thousands. For
                        // example, "1234567" becomes "1,234,567" and is shown after a fixed
                        // Persian word. Locale.US fixes the comma separator and Latin digits
                        // whatever the device locale is.
                        Long longval = Long.parseLong(response.body().getData().getBalance());
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);
                        textView.setText(" تومان " +formattedString);
                    }
                    else{
                        // Any status other than 200, such as 401 or 500, writes a zero amount.
                        textView.setText (" تومان  0 ");//amount balance

                    }
                    appStorea.CloseDilag();
                }

                @Override
                public void onFailure(Call<Wallet> call, Throwable t) {
                    // On a network failure, the text is left as it was and only a log entry is
                    // written.
                    Log.e("DD",t.toString());
                    appStorea.CloseDilag();
                }
            });
        }catch (Exception ex){
            // Exceptions raised while creating the service or enqueuing the call are logged under
            // the tag "DD".
            Log.e("DD",ex.toString());
        }
    }


}
