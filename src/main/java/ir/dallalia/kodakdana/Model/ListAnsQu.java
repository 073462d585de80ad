/*
 * Reads the "model" array of a response into a list of ModelAns; the field keeps its null start
 * value when the key is missing.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListAnsQu {
    @SerializedName("model")
    @Expose
    private List<ModelAns> model = null;

    public List<ModelAns> getModel() {
        return model;
    }

    public void setModel(List<ModelAns> model) {
        this.model = model;
    }
}
