/*
 * Gson holder with url, description and link strings; MyViewr holds a list of these under "data",
 * and missing keys leave nulls.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumViewr {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("link")
    @Expose
    private String link;

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
