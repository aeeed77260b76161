/*
 * Holds a fixed table of 57 Emoji values, built once when the class is loaded and exposed as a
 * public static array.
 */
package app.emoji.lists;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Final and without instance state; its only member is the static array below.
 */
public final class SportsEmojis {
    /**
     * Seven entries whose values fit in one UTF-16 char go through Emoji.fromChar, and the other
     * 50, all above 0xFFFF, go through Emoji.fromCodePoint as int code points. A value above
     * 0xFFFF cannot be written as a single char literal, so any such new entry must use
     * fromCodePoint.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromChar('\u26bd'), Emoji.fromCodePoint(0x1f3c0), Emoji.fromCodePoint(0x1f3c8), Emoji.fromChar('\u26be'), Emoji.fromCodePoint(0x1f3be), Emoji.fromCodePoint(0x1f3d0), Emoji.fromCodePoint(0x1f3c9), Emoji.fromCodePoint(0x1f3b1), Emoji.fromChar('\u26f3'), Emoji.fromCodePoint(0x1f3cc), Emoji.fromCodePoint(0x1f3d3), Emoji.fromCodePoint(0x1f3f8), Emoji.fromCodePoint(0x1f3d2), Emoji.fromCodePoint(0x1f3d1), Emoji.fromCodePoint(0x1f3cf), Emoji.fromCodePoint(0x1f3bf), Emoji.fromChar('\u26f7'), Emoji.fromCodePoint(0x1f3c2), Emoji.fromChar('\u26f8'), Emoji.fromCodePoint(0x1f3f9), Emoji.fromCodePoint(0x1f3a3), Emoji.fromCodePoint(0x1f6a3), Emoji.fromCodePoint(0x1f3ca), Emoji.fromCodePoint(0x1f3c4), Emoji.fromCodePoint(0x1f6c0), Emoji.fromChar('\u26f9'), Emoji.fromCodePoint(0x1f3cb), Emoji.fromCodePoint(0x1f6b4), Emoji.fromCodePoint(0x1f6b5), Emoji.fromCodePoint(0x1f3c7), Emoji.fromCodePoint(0x1f574), Emoji.fromCodePoint(0x1f3c6), Emoji.fromCodePoint(0x1f3bd), Emoji.fromCodePoint(0x1f3c5), Emoji.fromCodePoint(0x1f396), Emoji.fromCodePoint(0x1f397), Emoji.fromCodePoint(0x1f3f5), Emoji.fromChar('\ue125'), Emoji.fromCodePoint(0x1f39f), Emoji.fromCodePoint(0x1f3ad), Emoji.fromCodePoint(0x1f3a8), Emoji.fromCodePoint(0x1f3aa), Emoji.fromCodePoint(0x1f3a4), Emoji.fromCodePoint(0x1f3a7), Emoji.fromCodePoint(0x1f3bc), Emoji.fromCodePoint(0x1f3b9), Emoji.fromCodePoint(0x1f3b7), Emoji.fromCodePoint(0x1f3ba), Emoji.fromCodePoint(0x1f3bb), Emoji.fromCodePoint(0x1f3b8), Emoji.fromCodePoint(0x1f3ac), Emoji.fromCodePoint(0x1f3ae), Emoji.fromCodePoint(0x1f47e), Emoji.fromCodePoint(0x1f3af), Emoji.fromCodePoint(0x1f3b2), Emoji.fromCodePoint(0x1f3b0), Emoji.fromCodePoint(0x1f3b3)};
}
