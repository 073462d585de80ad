package ir.dallalia.kodakdana.Model;

/**
 * One entry of the download list (AppStore.DOWNLOAD_LIST), stored as
 * id###picture url###title###file name###format###size.
 */
public class MudelDownloadMagerAdpter {

    String format;
    String title;
    String id;
    String subT;
    String linkpic;
    String size;

    public MudelDownloadMagerAdpter(String format, String title, String id, String subT, String linkpic, String size) {
        this.format = format;
        this.title = title;
        this.id = id;
        this.subT = subT;
        this.linkpic = linkpic;
        this.size = size;
    }

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    // the name the file is saved under, without the format
    public String getSubT() {
        return subT;
    }

    public String getLinkpic() {
        return linkpic;
    }

    public String getSize() {
        return size;
    }
}
