package vn.torvabex.smartlist.v1.data;

/**
 * One song category of the category bar, built from a "category_data" entry whose four
 * ";"-separated fields are, in order, the id (which SongFragment maps to a song filter), the name
 * shown in the bar, a description and an image name.
 */
public class Category {
    private String id;
    private String name;
    private String description;
    private String image;

    public Category(String id, String name, String description, String image) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
