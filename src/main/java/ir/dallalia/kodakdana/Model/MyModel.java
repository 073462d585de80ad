/*
 * Gson reads the "model" array into a list of Fetching records, each filled by matching field
 * names.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyModel {
    @SerializedName("model")
    private List<Fetching> model;

    public List<Fetching> getModel() {
        return model;
    }

    public void setModel(List<Fetching> model) {
        this.model = model;
    }
}
