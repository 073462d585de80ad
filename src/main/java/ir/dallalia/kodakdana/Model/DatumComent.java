/*
 * One comment record read by Gson: each field takes the JSON key named in its @SerializedName, and
 * the nested "user" object is read as a User. Plain getters and setters give access; nothing is
 * checked or converted, so ids, keys and dates arrive exactly as the JSON gives them.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumComent {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user_fk")
    @Expose
    private String userFk;
    @SerializedName("product_fk")
    @Expose
    private String productFk;
    @SerializedName("body")
    @Expose
    private String body;
    /**
     * Kept as a raw string; no URL parsing happens here.
     */
    @SerializedName("voice_url")
    @Expose
    private String voiceUrl;
    /**
     * Timestamps stay as the server's text; callers must parse them where a date is needed.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("user")
    @Expose
    private User user;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserFk() {
        return userFk;
    }

    public void setUserFk(String userFk) {
        this.userFk = userFk;
    }

    public String getProductFk() {
        return productFk;
    }

    public void setProductFk(String productFk) {
        this.productFk = productFk;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
