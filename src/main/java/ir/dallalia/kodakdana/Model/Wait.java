/*
 * Maps the response's single "data" object onto Dataa; it stays null when the key is absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wait {
    @SerializedName("data")
    @Expose
    private Dataa data;

    public Dataa getData() {
        return data;
    }

    public void setData(Dataa data) {
        this.data = data;
    }
}
