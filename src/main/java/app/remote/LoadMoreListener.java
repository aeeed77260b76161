package app.remote;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.wallpaper.Constant;

import okhttp3.RequestBody;

public class LoadMoreListener implements e.e.a.a.a.l {

    public final WallpaperFragment activity;

    public LoadMoreListener(WallpaperFragment activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.e.a.a.a.g_2 loadMoreHelper) {
        Log.d(WallpaperFragment.TAG, "onLoadMore: ");
        loadMoreHelper.a(false);
        new Handler().postDelayed(() -> {
            activity.currentPage++;
            if (activity.prefs.isNetworkAvailable()) {
                RequestBody body = activity.prefs.buildRequest("get_wallpaper", activity.currentPage, "", "Portrait", activity.categoryId, "", "", "", "", "", "", "", Constant.defaultItem.getUserId(), "");

                ApiClient.getInstance().apiService.postWallpaperList(body)
                        .enqueue(new WallpaperCallback(activity));

            } else {
                Toast.makeText(activity.getContext(), activity.getString(R.string.error_connect_net_tryagain), Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }
}
