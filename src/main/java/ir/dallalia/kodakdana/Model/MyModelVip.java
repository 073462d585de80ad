/*
 * Holds the "data" array as DatumVip items; getData returns the list itself, so changes made
 * through it affect this object.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyModelVip {
    @SerializedName("data")
    @Expose
    private List<DatumVip> data = null;

    public List<DatumVip> getData() {
        return data;
    }

    public void setData(List<DatumVip> data) {
        this.data = data;
    }
}
