/*
 * Holds one static, ordered array of bell and celebration emojis, built once when the class loads.
 */
package app.ime.core.data.emoji;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Bells and celebration: sounds, music, festivals and gifts. Characters up to 0xFFFF go through fromChar, higher ones through fromCodePoint.
 */
public final class BellEmojis {
    /**
     * The only entry that fits in a char is 0x2728, so it is the only fromChar call. The last two
     * entries, 0x1f004 and 0x1f0cf, lie outside the 0x1f380 to 0x1f515 range the rest fall in.
     * 0x1f399 appears here and again in ElectronicsEmojis.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromCodePoint(0x1f514), Emoji.fromCodePoint(0x1f515), Emoji.fromCodePoint(0x1f390), Emoji.fromCodePoint(0x1f383), Emoji.fromCodePoint(0x1f384), Emoji.fromCodePoint(0x1f386), Emoji.fromCodePoint(0x1f387), Emoji.fromChar('\u2728'), Emoji.fromCodePoint(0x1f388), Emoji.fromCodePoint(0x1f389), Emoji.fromCodePoint(0x1f38a), Emoji.fromCodePoint(0x1f38b), Emoji.fromCodePoint(0x1f38d), Emoji.fromCodePoint(0x1f38e), Emoji.fromCodePoint(0x1f38f), Emoji.fromCodePoint(0x1f391), Emoji.fromCodePoint(0x1f380), Emoji.fromCodePoint(0x1f381), Emoji.fromCodePoint(0x1f397), Emoji.fromCodePoint(0x1f39f), Emoji.fromCodePoint(0x1f3ab), Emoji.fromCodePoint(0x1f4ef), Emoji.fromCodePoint(0x1f4e2), Emoji.fromCodePoint(0x1f4e3), Emoji.fromCodePoint(0x1f50a), Emoji.fromCodePoint(0x1f509), Emoji.fromCodePoint(0x1f508), Emoji.fromCodePoint(0x1f507), Emoji.fromCodePoint(0x1f3b5), Emoji.fromCodePoint(0x1f3b6), Emoji.fromCodePoint(0x1f3bc), Emoji.fromCodePoint(0x1f399), Emoji.fromCodePoint(0x1f39a), Emoji.fromCodePoint(0x1f39b), Emoji.fromCodePoint(0x1f3ee), Emoji.fromCodePoint(0x1f3b4), Emoji.fromCodePoint(0x1f004), Emoji.fromCodePoint(0x1f0cf)};
}
