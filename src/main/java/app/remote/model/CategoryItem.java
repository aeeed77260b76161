package app.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * One wallpaper category of the get_category answer.
 */
public class CategoryItem {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
