/*
 * Gson reads the "descriptions" array into a list of Description; the getter returns null when the
 * key is absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataDes {
    @SerializedName("descriptions")
    @Expose
    private List<Description> descriptions;

    public List<Description> getDescriptions() {
        return descriptions;
    }
}
