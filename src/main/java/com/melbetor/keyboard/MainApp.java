/*
 * Sets up process-wide state at startup: it creates an AppOpenManager with the application, keeps
 * the application context and default shared preferences in static fields, initializes Fresco, and
 * fills the static fontModels list from the FontList string array. Meanwhile an AsyncTask parses
 * bundled JSON font-art assets into FontsArtGenerator.fontsArtModels off the main thread. Other
 * classes read these statics, which hold their values only after onCreate has run.
 */
package com.melbetor.keyboard;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.ads.AppOpenManager;
import com.melbetor.keyboard.models.FontModel;
import com.melbetor.keyboard.models.FontsArtModel;
import com.melbetor.keyboard.utils.FontsArtGenerator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainApp extends Application {

    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public static List<FontModel> fontModels = new ArrayList<>();
    public String[] fontNames;
    public int fontCount;
    public static String proKey = "isPro";

    public FontModel currentFont;
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(MainApp.this);
        appContext = getApplicationContext();
        Fresco.initialize(MainApp.this);

        new FontLoadTask().execute("");
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefsEditor = prefs.edit();

        // Stores true under proKey on every launch, replacing any earlier value.
        prefsEditor.putBoolean(proKey, true);
        prefsEditor.apply();
        fontNames = getResources().getStringArray(R.array.FontList);
        fontCount = fontNames.length;

        for(int i = 0; i < fontCount; i++) {

            currentFont = new FontModel(fontNames[i], i);


            // On Android 8.0 (API 26) and above every font is kept, and below it indices 1 to 13
            // are skipped. With 20 names, an older device keeps index 0 plus 14 to 19, seven
            // entries in all, and each FontModel keeps its original index i.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                fontModels.add(currentFont);
            } else if(i > 0 && i < 14) {
                continue;
            } else {
                fontModels.add(currentFont);
            }
        }
    }

    /**
     * Reads fonts/font0.json to fonts/font9.json in order, parses each with Gson into a
     * FontsArtModel and appends it. The null check means the load runs once per process. A file
     * that fails to open or read is logged and skipped, so the list can end up with fewer than ten
     * models.
     */
    public class FontLoadTask extends AsyncTask<String, Integer, Object> {

        @Override
        public Object doInBackground(String... urls) {
            Context context = getApplicationContext();
            if (FontsArtGenerator.fontsArtModels == null) {
                FontsArtGenerator.fontsArtModels = new ArrayList<FontsArtModel>();
                for (int i = 0; i < 10; i++) {
                    String fileName = "font" + i;
                    try {
                        String[] list = context.getAssets().list("fonts");
                        InputStream is = context.getAssets().open("fonts/" + fileName + ".json");
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        String json = new String(buffer, "UTF-8");
                        Gson gson = new Gson();
                        FontsArtModel fontsArtModel = gson.fromJson(json, FontsArtModel.class);
                        FontsArtGenerator.fontsArtModels.add(fontsArtModel);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

    }

}
