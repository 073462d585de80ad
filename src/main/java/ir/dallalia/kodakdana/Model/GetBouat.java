/*
 * Gson reads the response's "data" array into a list of DatumBought; the getter hands back that
 * list itself, null if "data" was missing.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBouat {

    @SerializedName("data")
    @Expose
    private List<DatumBought> data = null;

    public List<DatumBought> getData() {
        return data;
    }

    public void setData(List<DatumBought> data) {
        this.data = data;
    }

}
