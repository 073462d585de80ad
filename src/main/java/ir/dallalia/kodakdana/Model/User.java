/*
 * Gson holder for a user profile. id is an Integer, and name, lastname, age, email, phone, acount,
 * code, coin and score are all strings, so age, coin and score need parsing before numeric use.
 * Any key missing from the JSON leaves its field null, and an absent id reads as null rather than
 * 0.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("acount")
    @Expose
    private String acount;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("score")
    @Expose
    private String score;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAcount() {
        return acount;
    }

    public String getCode() {
        return code;
    }

    public String getCoin() {
        return coin;
    }

    public String getScore() {
        return score;
    }
}
