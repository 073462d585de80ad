/*
 * One bought item: file_id kept as a string and product_id as an Integer; AppStore.BOUGHT holds a
 * list of these.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumBought {
    @SerializedName("file_id")
    @Expose
    private String fileId;
    @SerializedName("product_id")
    @Expose
    private Integer productId;

    public String getFileId() {
        return fileId;
    }

    public Integer getProductId() {
        return productId;
    }
}
