/*
 * Gson fills the single "data" object as DataK; getData returns null if the response lacked it.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyModelKif {
    @SerializedName("data")
    @Expose
    private DataK data;

    public DataK getData() {
        return data;
    }

    public void setData(DataK data) {
        this.data = data;
    }
}
