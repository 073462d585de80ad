/*
 * Wraps a response's "data" object as DataQu; the field is null until Gson or setData assigns it.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyModelQus {
    @SerializedName("data")
    @Expose
    private DataQu data;

    public DataQu getData() {
        return data;
    }

    public void setData(DataQu data) {
        this.data = data;
    }
}
