/*
 * Sets a Glide-loaded image as the device wallpaper for a WallpaperDetailActivity download task,
 * reaching the task's activity and progressDialog through the stored task. Both callbacks dismiss
 * that dialog, so it closes after success, a failed load, or an IOException from setBitmap. The
 * user sees "Wallpaper Applied" or a retry message, except when setBitmap fails, which is only
 * logged.
 */
package app.remote;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.WallpaperDetailActivity;

import java.io.IOException;

/**
 * Applies a loaded image as the system wallpaper for a download task. onResourceReady receives the
 * resource, and onLoadFailed receives the load error.
 */
public class WallpaperTarget extends SimpleTarget {
    public final WallpaperDetailActivity.WallpaperDownloadTask downloadTask;

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The load must be requested as a Bitmap for this cast to hold.
        Bitmap bitmap = (Bitmap) resource;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(downloadTask.activity.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(downloadTask.activity, "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.d(WallpaperDetailActivity.TAG, "run: Error: " + e.getMessage());
        }
        downloadTask.progressDialog.dismiss();
    }

    public WallpaperTarget(WallpaperDetailActivity.WallpaperDownloadTask wallpaperDownloadTask) {
        super();
        this.downloadTask = wallpaperDownloadTask;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        downloadTask.progressDialog.dismiss();
        Toast.makeText(downloadTask.activity, downloadTask.activity.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
    }
}
