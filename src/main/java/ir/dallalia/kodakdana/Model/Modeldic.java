/*
 * Wraps one "data" object as DataDes for Gson; the field stays null when the response omits it.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Modeldic {
    @SerializedName("data")
    @Expose
    private DataDes data;

    public DataDes getData() {
        return data;
    }

    public void setData(DataDes data) {
        this.data = data;
    }
}
