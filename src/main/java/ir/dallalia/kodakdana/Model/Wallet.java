/*
 * Maps the response's "data" object onto DateWallet; getData gives null when the JSON had no such
 * key.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallet {
    @SerializedName("data")
    @Expose
    private DateWallet data;

    public DateWallet getData() {
        return data;
    }

    public void setData(DateWallet data) {
        this.data = data;
    }
}
