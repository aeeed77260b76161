/*
 * Handles a load-more event from the list's paging helper by fetching the next page of portrait
 * wallpapers for the fragment's category one second later. The reply goes to WallpaperCallback,
 * which either appends the results or resets paging.
 */
package app.remote;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.Constant;

import okhttp3.RequestBody;

public class LoadMoreListener implements e.e.a.a.a.l {

    public final WallpaperFragment fragment;

    public LoadMoreListener(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(e.e.a.a.a.g_2 loadMoreHelper) {
        Log.d(WallpaperFragment.TAG, "onLoadMore: ");
        loadMoreHelper.a(false);
        // The Handler binds to the calling thread's Looper, so the delayed work runs on that
        // thread 1000 ms later.
        new Handler().postDelayed(() -> {
            // The page is advanced before the network check, so it stays advanced even when the
            // device is offline and only the toast is shown.
            fragment.currentPage++;
            if (fragment.requestBuilder.isNetworkAvailable()) {
                RequestBody body = fragment.requestBuilder.buildRequest("get_wallpaper", fragment.currentPage, "", "Portrait", fragment.categoryId, "", "", "", "", "", "", "", Constant.defaultItem.getUserId(), "");

                ApiClient.getInstance().apiService.postWallpaperList(body)
                        .enqueue(new WallpaperCallback(fragment));

            } else {
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_connect_net_tryagain), Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }
}
