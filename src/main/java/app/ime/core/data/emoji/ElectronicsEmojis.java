/*
 * Holds one static, ordered array of electronics emojis, built once when the class loads.
 */
package app.ime.core.data.emoji;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Electronics: phones, computers, media and devices. Characters up to 0xFFFF go through fromChar, higher ones through fromCodePoint.
 */
public final class ElectronicsEmojis {
    /**
     * Six entries fit in a char and go through fromChar: 0x231a, 0x2328, 0x260e, 0x23f1, 0x23f2
     * and 0x23f0. Every other entry is above 0xFFFF. 0x1f399 also appears in BellEmojis.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromChar('\u231a'), Emoji.fromCodePoint(0x1f4f1), Emoji.fromCodePoint(0x1f4f2), Emoji.fromCodePoint(0x1f4bb), Emoji.fromChar('\u2328'), Emoji.fromCodePoint(0x1f5a5), Emoji.fromCodePoint(0x1f5a8), Emoji.fromCodePoint(0x1f5b1), Emoji.fromCodePoint(0x1f5b2), Emoji.fromCodePoint(0x1f579), Emoji.fromCodePoint(0x1f4bd), Emoji.fromCodePoint(0x1f4be), Emoji.fromCodePoint(0x1f4bf), Emoji.fromCodePoint(0x1f4c0), Emoji.fromCodePoint(0x1f4fc), Emoji.fromCodePoint(0x1f4f7), Emoji.fromCodePoint(0x1f4f8), Emoji.fromCodePoint(0x1f4f9), Emoji.fromCodePoint(0x1f3a5), Emoji.fromCodePoint(0x1f4fd), Emoji.fromCodePoint(0x1f39e), Emoji.fromCodePoint(0x1f4de), Emoji.fromChar('\u260e'), Emoji.fromCodePoint(0x1f4df), Emoji.fromCodePoint(0x1f4e0), Emoji.fromCodePoint(0x1f4fa), Emoji.fromCodePoint(0x1f4fb), Emoji.fromCodePoint(0x1f399), Emoji.fromChar('\u23f1'), Emoji.fromChar('\u23f2'), Emoji.fromChar('\u23f0'), Emoji.fromCodePoint(0x1f570), Emoji.fromCodePoint(0x1f50b), Emoji.fromCodePoint(0x1f50c), Emoji.fromCodePoint(0x1f4a1), Emoji.fromCodePoint(0x1f526), Emoji.fromCodePoint(0x1f4e1), Emoji.fromCodePoint(0x1f3ae), Emoji.fromCodePoint(0x1f50d), Emoji.fromCodePoint(0x1f50e)};
}
