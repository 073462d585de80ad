/*
 * Plain holder for one package card built in code, not by Gson. The six-argument constructor
 * leaves lin null, and the seven-argument one delegates to it and then sets lin. Favorit packs
 * coin and score into the title string.
 */
package ir.dallalia.kodakdana.Model;

public class BestPakage {

    String title;
    String price;
    String img;
    String time;
    int id;
    String des;
    String lin;

    public BestPakage(String title, String price, String img, String time, int id, String des) {
        this.title = title;
        this.price = price;
        this.img = img;
        this.time = time;
        this.id = id;
        this.des = des;
    }

    /**
     * Chaining through this(...) keeps the six shared fields set in one place.
     */
    public BestPakage(String title, String price, String img, String time, int id, String des, String lin) {
        this(title, price, img, time, id, des);
        this.lin = lin;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public int getId() {
        return id;
    }

    public String getDes() {
        return des;
    }

    public String getLin() {
        return lin;
    }
}
