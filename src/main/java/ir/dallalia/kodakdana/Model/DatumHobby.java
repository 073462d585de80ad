/*
 * Gson holder for one hobby entry. It maps id as an Integer and class_fk (to classFk), title,
 * type, description and count as strings. count is a string, so numeric use needs parsing, and any
 * missing key leaves its field null.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumHobby {
    /**
     * Integer rather than int, so an absent id is null, not 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("class_fk")
    @Expose
    private String classFk;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("count")
    @Expose
    private String count;

    public Integer getId() {
        return id;
    }

    public String getClassFk() {
        return classFk;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getCount() {
        return count;
    }
}
