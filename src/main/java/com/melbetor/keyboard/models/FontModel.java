/*
 * A serializable pair of a font name and an integer id, fixed in the constructor and read through
 * getters.
 */
package com.melbetor.keyboard.models;

import java.io.Serializable;

public class FontModel implements Serializable {

    private String fontname;
    private int id;

    public FontModel(String fontname, int id) {
        this.fontname = fontname;
        this.id = id;
    }

    public String getFontName() {
        return fontname;
    }

    public int getId() {
        return id;
    }
}
