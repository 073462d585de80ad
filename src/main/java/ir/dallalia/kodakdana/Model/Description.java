/*
 * One element of the "descriptions" array in DataDes: a text plus a nested description_class
 * object parsed into DescriptionClass, null when absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Description {
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("description_class")
    @Expose
    private DescriptionClass descriptionClass;

    public String getDescription() {
        return description;
    }

    public DescriptionClass getDescriptionClass() {
        return descriptionClass;
    }
}
