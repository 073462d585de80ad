/*
 * Holds the "message" string of the "return" object that ModelSms carries.
 */
package ir.dallalia.kodakdana.Model.SmS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Return {
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
