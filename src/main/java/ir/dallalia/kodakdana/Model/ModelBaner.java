/*
 * Gson holder for link, description and piclink, the same three parts, in the same order, that
 * SlidingImage_Adapter splits from its entries.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelBaner {
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("piclink")
    @Expose
    private String piclink;

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPiclink() {
        return piclink;
    }
}
