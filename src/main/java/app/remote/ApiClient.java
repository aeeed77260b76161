package app.remote;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static ApiClient instance;
    public WallpaperApi apiService;

    public ApiClient() {


        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://wallpaper-api.example/wallpaper/");
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));

        apiService = builder.build().create(WallpaperApi.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
}
