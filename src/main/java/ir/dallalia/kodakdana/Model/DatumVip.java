/*
 * Gson holder for one VIP plan. It maps id as an Integer and title, period, price, description,
 * coin and score as strings. Price, coin and score must be parsed before any arithmetic, and any
 * missing key leaves its field null.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumVip {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("period")
    @Expose
    private String period;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("score")
    @Expose
    private String score;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getCoin() {
        return coin;
    }

    public String getScore() {
        return score;
    }
}
