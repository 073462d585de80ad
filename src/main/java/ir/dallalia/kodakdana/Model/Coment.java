/*
 * Gson maps the response's "data" array onto a list of DatumComent; getData returns that same
 * list, or null when "data" was absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coment {
    @SerializedName("data")
    @Expose
    private List<DatumComent> data = null;

    public List<DatumComent> getData() {
        return data;
    }

    public void setData(List<DatumComent> data) {
        this.data = data;
    }
}
