/*
 * Gson maps the answer's categories array onto this list. The list stays null when the key is
 * absent.
 */
package app.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of get_category.
 */
public class WallpaperResponse {

    @SerializedName("categories")
    private ArrayList<CategoryItem> categories;

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }
}
