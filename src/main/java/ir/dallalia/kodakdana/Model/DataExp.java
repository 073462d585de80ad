/*
 * Holds an "expire" string and a nested "now" object read by Gson; either stays null when its key
 * is missing from the JSON.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataExp {

    @SerializedName("expire")
    @Expose
    private String expire;
    @SerializedName("now")
    @Expose
    private NowExp now;

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public NowExp getNow() {
        return now;
    }

    public void setNow(NowExp now) {
        this.now = now;
    }

}
