/*
 * A serializable record of an id, start and end values held as longs, and a font name, set only by
 * the constructor and with no accessors.
 */
package com.melbetor.keyboard.models;

import java.io.Serializable;

public class LockDetails implements Serializable {

    private int id;
    private long startDate;
    private long endDate;
    private String fontName;

    public LockDetails(int id, long startDate, long endDate, String fontName) {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
        this.fontName = fontName;
    }
}
