/*
 * Gson fills code from the JSON key "code"; it stays null when the key is absent.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataAns {
    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
