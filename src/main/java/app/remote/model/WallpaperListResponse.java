package app.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of get_wallpaper: one page of a category's wallpapers.
 */
public class WallpaperListResponse {

    @SerializedName("wallpapers")
    private ArrayList<WallpaperItem> wallpapers;

    public ArrayList<WallpaperItem> getWallpapers() {
        return wallpapers;
    }
}
