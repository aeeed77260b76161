/*
 * Holds one static, ordered array of nature emojis, built once when the class loads.
 */
package app.ime.core.data.emoji;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Nature: flowers, plants and trees. Characters up to 0xFFFF go through fromChar, higher ones through fromCodePoint.
 */
public final class FlowerEmojis {
    /**
     * Six entries fit in a char and go through fromChar: 0x2618, 0x2600, 0x26c5, 0x26c8, 0x2744
     * and 0x26c4. All others are above 0xFFFF. The array runs past plants, with entries from
     * 0x1f41d onward and a final block from 0x1f31e to 0x1f30a.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromCodePoint(0x1f490), Emoji.fromCodePoint(0x1f338), Emoji.fromCodePoint(0x1f4ae), Emoji.fromCodePoint(0x1f3f5), Emoji.fromCodePoint(0x1f339), Emoji.fromCodePoint(0x1f940), Emoji.fromCodePoint(0x1f33a), Emoji.fromCodePoint(0x1f33b), Emoji.fromCodePoint(0x1f33c), Emoji.fromCodePoint(0x1f337), Emoji.fromCodePoint(0x1f331), Emoji.fromCodePoint(0x1f332), Emoji.fromCodePoint(0x1f333), Emoji.fromCodePoint(0x1f334), Emoji.fromCodePoint(0x1f335), Emoji.fromCodePoint(0x1f33e), Emoji.fromCodePoint(0x1f33f), Emoji.fromChar('\u2618'), Emoji.fromCodePoint(0x1f340), Emoji.fromCodePoint(0x1f341), Emoji.fromCodePoint(0x1f342), Emoji.fromCodePoint(0x1f343), Emoji.fromCodePoint(0x1f344), Emoji.fromCodePoint(0x1f330), Emoji.fromCodePoint(0x1f41d), Emoji.fromCodePoint(0x1f41e), Emoji.fromCodePoint(0x1f98b), Emoji.fromCodePoint(0x1f41b), Emoji.fromCodePoint(0x1f40c), Emoji.fromCodePoint(0x1f31e), Emoji.fromCodePoint(0x1f31d), Emoji.fromCodePoint(0x1f31b), Emoji.fromCodePoint(0x1f308), Emoji.fromChar('\u2600'), Emoji.fromCodePoint(0x1f324), Emoji.fromChar('\u26c5'), Emoji.fromCodePoint(0x1f326), Emoji.fromCodePoint(0x1f327), Emoji.fromChar('\u26c8'), Emoji.fromCodePoint(0x1f329), Emoji.fromChar('\u2744'), Emoji.fromChar('\u26c4'), Emoji.fromCodePoint(0x1f30a)};
}
