/*
 * Holds one static, ordered array of symbol emojis, built once when the class loads.
 */
package app.emoji.lists;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Symbols: zodiac signs, enclosed letters and warning signs. Characters up to 0xFFFF go through fromChar, higher ones through fromCodePoint.
 */
public final class SymbolEmojis {
    /**
     * Each entry uses the factory that fits its size. For example, 0x2648 fits in one char and
     * goes through fromChar, while 0x1f52f is above 0xFFFF, which a char cannot hold, so it needs
     * fromCodePoint. The first twelve entries run in order from 0x2648 to 0x2653.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromChar('\u2648'), Emoji.fromChar('\u2649'), Emoji.fromChar('\u264a'), Emoji.fromChar('\u264b'), Emoji.fromChar('\u264c'), Emoji.fromChar('\u264d'), Emoji.fromChar('\u264e'), Emoji.fromChar('\u264f'), Emoji.fromChar('\u2650'), Emoji.fromChar('\u2651'), Emoji.fromChar('\u2652'), Emoji.fromChar('\u2653'), Emoji.fromChar('\u26ce'), Emoji.fromCodePoint(0x1f52f), Emoji.fromChar('\u2626'), Emoji.fromCodePoint(0x1f6d0), Emoji.fromChar('\u269b'), Emoji.fromCodePoint(0x1f251), Emoji.fromChar('\u2622'), Emoji.fromChar('\u2623'), Emoji.fromCodePoint(0x1f4f4), Emoji.fromCodePoint(0x1f4f3), Emoji.fromCodePoint(0x1f236), Emoji.fromCodePoint(0x1f21a), Emoji.fromCodePoint(0x1f238), Emoji.fromCodePoint(0x1f23a), Emoji.fromCodePoint(0x1f237), Emoji.fromChar('\u2734'), Emoji.fromCodePoint(0x1f19a), Emoji.fromCodePoint(0x1f170), Emoji.fromCodePoint(0x1f171), Emoji.fromCodePoint(0x1f18e), Emoji.fromCodePoint(0x1f17e), Emoji.fromCodePoint(0x1f4a0), Emoji.fromChar('\u2668'), Emoji.fromChar('\u26a0'), Emoji.fromChar('\u269c'), Emoji.fromChar('\u303d'), Emoji.fromChar('\u2695'), Emoji.fromCodePoint(0x1f51e), Emoji.fromCodePoint(0x1f194), Emoji.fromCodePoint(0x1f22f), Emoji.fromCodePoint(0x1f235), Emoji.fromCodePoint(0x1f530)};
}
