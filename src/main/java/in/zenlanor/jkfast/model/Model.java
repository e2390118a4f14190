package in.zenlanor.jkfast.model;

/**
 * One WordPress post as the lists and the details pages show it.
 */
public class Model {
    public Integer id;
    public String thumbnail;
    public String title;
    public String date;
    public String image;
    public String body;
    public String link;

    public Model(Integer id, String thumbnail, String title, String date, String image, String body, String link) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.title = title;
        this.date = date;
        this.image = image;
        this.body = body;
        this.link = link;
    }
}
