/*
 * Declares the Retrofit calls to api.php. Both post the same kind of multipart body built by
 * RequestBuilder and differ only in the type Gson parses the reply into.
 */
package app.remote;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import app.remote.model.WallpaperListResponse;
import app.remote.model.WallpaperResponse;

public interface WallpaperApi {

    @POST("api.php")
    Call<WallpaperListResponse> postWallpaperList(
            @Body RequestBody body);

    @POST("api.php")
    Call<WallpaperResponse> postCategories(
            @Body RequestBody body);
}
