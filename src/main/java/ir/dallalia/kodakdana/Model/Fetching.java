/*
 * Flat record of string fields filled by Gson through MyModel's "model" list. With no
 * @SerializedName, Gson matches each JSON key to the field name exactly and case-sensitively, so
 * RegIdUser and regIdUser would be different keys. The class offers getters only; fields get their
 * values by reflection or from code in the same package, since all but token and response are
 * package-private.
 */
package ir.dallalia.kodakdana.Model;

public class Fetching {

    /**
     * Capitalised names such as this one are part of the JSON contract; renaming the field changes
     * the key Gson reads.
     */
    String RegIdUser;
    String uniqueIdUser;
    String uniqueIdAreyshgar;
    String RegIdArayshgar;
    String uniqueIdSalon;
    String state;
    String date;
    String NameUser;
    String service;
    String hour;
    String SalonName;
    String listservice;
    String id;
    String parent;
    String haveC;
    String name;
    String lastname;
    String uniqueIdPS;
    String imei;
    String email;
    String telegram;
    String instagram;
    String address;
    String phone;
    String piclink;
    /**
     * Coordinates stay as text; callers needing numbers must parse them, and Double.parseDouble
     * throws on null or non-numeric input.
     */
    String latitude;
    String longitude;
    /**
     * Private with no setter, so only reflection such as Gson's or this class itself can assign
     * it.
     */
    private String token;
    private String response;
    String hours;
    String city;
    String number;
    String NameLast;
    /**
     * Price and rate are strings too, so an absent key yields null rather than zero.
     */
    String price;
    String rate;
    String regSalon;
    String regArashgar;

    public String getRate() {
        return rate;
    }

    public String getRegArashgar() {
        return regArashgar;
    }

    public String getRegSalon() {
        return regSalon;
    }

    public String getHours() {
        return hours;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }

    public String getNameLast() {
        return NameLast;
    }

    /**
     * Returns the raw field, null when the JSON lacked the key.
     */
    public String getRegIdUser() {

        return RegIdUser;
    }

    public String getUniqueIdUser() {
        return uniqueIdUser;
    }

    public String getUniqueIdAreyshgar() {
        return uniqueIdAreyshgar;
    }

    public String getRegIdArayshgar() {
        return RegIdArayshgar;
    }

    public String getUniqueIdSalon() {
        return uniqueIdSalon;
    }

    public String getState() {
        return state;
    }

    public String getDate() {
        return date;
    }

    public String getNameUser() {
        return NameUser;
    }

    public String getService() {
        return service;
    }

    public String getHour() {
        return hour;
    }

    public String getSalonName() {
        return SalonName;
    }

    public String getListservice() {
        return listservice;
    }

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getHaveC() {
        return haveC;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getUniqueIdPS() {
        return uniqueIdPS;
    }

    public String getImei() {
        return imei;
    }

    public String getEmail() {
        return email;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPiclink() {
        return piclink;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }



    public String getToken() {
        return token;
    }

    public String getResponse() {
        return response;
    }
}
