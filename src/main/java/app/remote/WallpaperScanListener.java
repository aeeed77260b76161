/*
 * A MediaScannerConnection scan-completion listener built from a download task; neither its
 * constructor nor onScanCompleted keeps or acts on anything.
 */
package app.remote;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.melbetor.keyboard.wallpaper.WallpaperDetailActivity;

public class WallpaperScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public WallpaperScanListener(final WallpaperDetailActivity.WallpaperDownloadTask wallpaperDownloadTask) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
