/*
 * Wraps the "data" object as DataExp, which in turn holds the expire string and nested now value.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyModelExp {
    @SerializedName("data")
    @Expose
    private DataExp data;

    public DataExp getData() {
        return data;
    }

    public void setData(DataExp data) {
        this.data = data;
    }
}
