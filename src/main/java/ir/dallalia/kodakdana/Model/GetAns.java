/*
 * Wraps the single "data" object of a response as DataAns; getData returns null when the key is
 * absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAns {
    @SerializedName("data")
    @Expose
    private DataAns data;

    public DataAns getData() {
        return data;
    }

    public void setData(DataAns data) {
        this.data = data;
    }
}
