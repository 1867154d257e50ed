/*
 * Identifies a message sender by id, name and image; the constructor fixes all three, and image
 * has no getter.
 */
package co.valmera.app.data.model.models;

/** A live-session socket payload (Gson). */
public class User {
    private Integer id;
    private String name;
    private String image;

    public User(Integer id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
