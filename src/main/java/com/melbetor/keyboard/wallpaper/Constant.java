/*
 * Holds one shared default ItemUser in a static field, built from five empty strings and "normal".
 */
package com.melbetor.keyboard.wallpaper;

import com.melbetor.keyboard.wallpaper.items.ItemUser;

import java.io.Serializable;

public class Constant implements Serializable {

    private static final long serialVersionUID = 1;
    public static ItemUser defaultItem = new ItemUser("", "", "", "", "", "normal");
}
