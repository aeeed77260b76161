package com.fonts.unicode.text;

public class FontText {

    /**
     * Joins Unicode code points, supplementary ones included, into text.
     */
    public static String fromCodePoints(int[] codePoints) {
        return new String(codePoints, 0, codePoints.length);
    }
}
