/*
 * Plain string-only holder built through its six-argument constructor and changed through setters;
 * it carries no Gson annotations.
 */
package ir.dallalia.kodakdana.Model;

public class HobbyClass {


    String idv;

    /**
     * Arguments are stored in the order given and none is checked, so swapping two string
     * arguments silently swaps the fields.
     */
    public HobbyClass(String idv, String classfk, String title, String type, String dec, String count) {
        this.idv = idv;
        this.classfk = classfk;
        this.title = title;
        this.type = type;
        this.dec = dec;
        this.count = count;
    }

    public String getIdv() {
        return idv;
    }

    public void setIdv(String idv) {
        this.idv = idv;
    }

    public String getClassfk() {
        return classfk;
    }

    public void setClassfk(String classfk) {
        this.classfk = classfk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Field position in the class does not matter to Java; these are still set by the constructor
     * above.
     */
    String classfk;
    String title;
    String type;
    String dec;
    /**
     * Count is a string, so any arithmetic on it needs parsing first.
     */
    String count;

}
