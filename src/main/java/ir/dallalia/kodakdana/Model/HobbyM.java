/*
 * Gson maps the "data" array onto a list of DatumHobby; getData returns that list directly, or
 * null if the response had no "data".
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HobbyM {
    @SerializedName("data")
    @Expose
    private List<DatumHobby> data = null;

    public List<DatumHobby> getData() {
        return data;
    }

    public void setData(List<DatumHobby> data) {
        this.data = data;
    }
}
