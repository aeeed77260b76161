/*
 * Builds one shared Retrofit client with Gson conversion and exposes the WallpaperApi proxy
 * created from it. Callers reach it through getInstance, which is synchronized and creates the
 * client the first time it is called.
 */
package app.remote;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiClient instance;
    public WallpaperApi apiService;
    // Also serves the symbols list (app.api.SymbolsApi) under the same base URL.
    public Retrofit retrofit;

    public ApiClient() {


        Retrofit.Builder builder = new Retrofit.Builder();

        // The wallpaper.api.url system property overrides the default. Retrofit requires a base
        // URL that ends with '/', so relative paths such as api.php resolve beneath it.
        builder.baseUrl(System.getProperty("wallpaper.api.url", "https://wallpaper-api.example/wallpaper/"));
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));

        retrofit = builder.build();
        apiService = retrofit.create(WallpaperApi.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
}
