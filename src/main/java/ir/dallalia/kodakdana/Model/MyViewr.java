/*
 * Gson wrapper whose "data" array becomes a list of DatumViewr; it is null when the key is absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyViewr {
    @SerializedName("data")
    @Expose
    private List<DatumViewr> data;

    public List<DatumViewr> getData() {
        return data;
    }
}
