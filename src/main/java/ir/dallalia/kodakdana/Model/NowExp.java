/*
 * Gson holder for "date", kept as a raw string and never parsed into a date type.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NowExp {
    @SerializedName("date")
    @Expose
    private String date;

    public String getDate() {
        return date;
    }
}
