/*
 * Applies the font whose asset path comes from the font string resource to the given context,
 * which must be an Activity because it is cast to one.
 */
package ir.dallalia.kodakdana.Font;

import android.app.Activity;
import android.content.Context;

import ir.dallalia.kodakdana.R;

import me.anwarshahriar.calligrapher.Calligrapher;

public class MyFont {
    public void SetFont2(Context context) {
        final Calligrapher calligrapher;
        calligrapher = new Calligrapher(context);
        calligrapher.setFont((Activity) context,context.getString(R.string.font),true);
    }

}
