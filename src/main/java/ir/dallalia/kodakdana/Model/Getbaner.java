/*
 * Reads a list of ModelBaner from the JSON key "model" rather than "data"; the list is null when
 * that key is absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Getbaner {
    @SerializedName("model")
    @Expose
    private List<ModelBaner> model = null;

    public List<ModelBaner> getModel() {
        return model;
    }

    public void setModel(List<ModelBaner> model) {
        this.model = model;
    }
}
