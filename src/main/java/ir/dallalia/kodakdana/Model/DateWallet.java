/*
 * Gson holder for a wallet reply. It maps url, balance, message, account_number (to accountNumber)
 * and user_id, and any key missing from the JSON leaves its field null. Balance is kept as a
 * string, so callers must parse it before doing arithmetic.
 */
package ir.dallalia.kodakdana.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateWallet {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("account_number")
    @Expose
    private String accountNumber;
    /**
     * Declared as Integer rather than int, so a missing user_id reads as null instead of 0.
     */
    @SerializedName("user_id")
    @Expose
    private Integer user_id;

    public String getUrl() {
        return url;
    }

    public String getBalance() {
        return balance;
    }

    public String getMessage() {
        return message;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Integer getUser_id() {
        return user_id;
    }
}
