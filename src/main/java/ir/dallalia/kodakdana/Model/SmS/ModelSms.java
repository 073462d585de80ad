/*
 * "return" is a Java keyword, so its JSON key is mapped to the field _return, a Return object; the
 * "entries" array becomes a list of Entry.
 */
package ir.dallalia.kodakdana.Model.SmS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSms {
    @SerializedName("return")
    @Expose
    private Return _return;
    @SerializedName("entries")
    @Expose
    private List<Entry> entries;

    public Return getReturn() {
        return _return;
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
