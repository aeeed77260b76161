/*
 * Carries one wallpaper entry that Gson fills from the JSON names shown. It can also travel
 * through a Parcel, where CREATOR reads the three fields back in the order writeToParcel writes
 * them.
 */
package app.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One wallpaper of a get_wallpaper page. success is 1 for a wallpaper, -1 for an invalid page.
 */
public class WallpaperItem implements Parcelable {

    @SerializedName("success")
    private Integer success;
    @SerializedName("thumb_url")
    private String thumbUrl;
    @SerializedName("full_url")
    private String fullUrl;

    public static final Creator<WallpaperItem> CREATOR = new Creator<WallpaperItem>() {
        @Override
        public WallpaperItem createFromParcel(Parcel in) {
            WallpaperItem item = new WallpaperItem();
            // readValue pairs with writeValue, which tags the value's type, so a null success
            // comes back as null rather than 0.
            item.success = (Integer) in.readValue(Integer.class.getClassLoader());
            // Both strings must be read in the order they were written, thumbUrl then fullUrl.
            // Swapping them on either side would exchange the two URLs.
            item.thumbUrl = in.readString();
            item.fullUrl = in.readString();
            return item;
        }

        @Override
        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    /**
     * success has no setter, so only Gson or the parcel sets it.
     */
    public Integer getSuccess() {
        return success;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeString(thumbUrl);
        dest.writeString(fullUrl);
    }
}
