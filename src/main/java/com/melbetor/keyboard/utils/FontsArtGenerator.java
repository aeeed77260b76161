package com.melbetor.keyboard.utils;

import com.melbetor.keyboard.models.FontsArtModel;

import java.util.List;

public class FontsArtGenerator {

    /**
     * The art styles of assets fonts/font0.json to font9.json, in that order. Null until
     * MainApp's FontLoadTask fills it.
     */
    public static List<FontsArtModel> fontsArtModels;
}
