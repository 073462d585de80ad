/*
 * One element of the entries list in ModelSms, holding its statustext string.
 */
package ir.dallalia.kodakdana.Model.SmS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entry {
    @SerializedName("statustext")
    @Expose
    private String statustext;

    public String getStatustext() {
        return statustext;
    }
}
