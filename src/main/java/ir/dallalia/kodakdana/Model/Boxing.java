/*
 * Holds the "data" array of a JSON response as DatumBox items; the list stays null if the key is
 * missing.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Boxing {
    @SerializedName("data")
    @Expose
    private List<DatumBox> data = null;

    public List<DatumBox> getData() {
        return data;
    }

    public void setData(List<DatumBox> data) {
        this.data = data;
    }
}
