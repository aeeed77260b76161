/*
 * Receives a page of wallpapers for WallpaperFragment and decrypts the image URLs of successful
 * items with the fragment's RequestBuilder. It then appends the page to the adapter and calls the
 * footer adapter. An unsuccessful, empty or rejected reply, or a network failure, calls
 * WallpaperFragment.resetPaging instead. The progress bar is hidden in every outcome.
 */
package app.remote;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.remote.model.WallpaperItem;
import app.remote.model.WallpaperListResponse;

public class WallpaperCallback implements Callback<WallpaperListResponse> {

    public final WallpaperFragment fragment;

    public WallpaperCallback(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<WallpaperListResponse> call, Response<WallpaperListResponse> response) {
        fragment.progressBar.setVisibility(View.GONE);
        Log.d(WallpaperFragment.TAG, "onResponse: " + response.isSuccessful());
        // A non-empty list is required: an unsuccessful reply, a null body, a null list or an
        // empty list all reset paging.
        if (response.isSuccessful() && response.body() != null && response.body().getWallpapers() != null && response.body().getWallpapers().size() > 0) {
            ArrayList<WallpaperItem> wallpaperList = response.body().getWallpapers();
            Log.d(WallpaperFragment.TAG, "onResponse: wallpaperList.size: " + wallpaperList.size());
            boolean invalid = false;
            for (int j = 0; j < wallpaperList.size(); j++) {
                Log.d(WallpaperFragment.TAG, "onResponse: getSuccess: " + wallpaperList.get(j).getSuccess());
                // One item with success -1 rejects the whole page. For success values 1, 1, -1,
                // the first two items are decrypted but nothing is appended. Items whose success
                // is null or any value other than 1 are kept without decryption.
                if (wallpaperList.get(j).getSuccess() != null && wallpaperList.get(j).getSuccess() == -1) {
                    invalid = true;
                    break;
                } else if (wallpaperList.get(j).getSuccess() != null && wallpaperList.get(j).getSuccess() == 1) {
                    // Spaces become %20 before the cipher text goes to decrypt, and the result
                    // overwrites the item's URL in place.
                    String thumbUrl = fragment.requestBuilder.decrypt(wallpaperList.get(j).getThumbUrl().replace(" ", "%20"));
                    String fullUrl = fragment.requestBuilder.decrypt(wallpaperList.get(j).getFullUrl().replace(" ", "%20"));
                    wallpaperList.get(j).setThumbUrl(thumbUrl);
                    wallpaperList.get(j).setFullUrl(fullUrl);
                }
            }
            if (!invalid) {
                // Appends rather than replaces, so earlier pages stay in the list.
                fragment.wallpaperAdapter.wallpapers.addAll(wallpaperList);
                fragment.wallpaperAdapter.notifyDataSetChanged();
                try {
                    if (fragment.footerAdapter != null) {
                        // Any exception from the footer call is only printed, so the appended page
                        // stays shown.
                        fragment.footerAdapter.l.a(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WallpaperFragment.resetPaging(fragment);
            }
        } else {
            WallpaperFragment.resetPaging(fragment);
        }

    }

    @Override
    public void onFailure(Call<WallpaperListResponse> call, Throwable t) {
        fragment.progressBar.setVisibility(View.GONE);
        Log.d(WallpaperFragment.TAG, "onFailure: " + t.getMessage());
        WallpaperFragment.resetPaging(fragment);
    }
}
