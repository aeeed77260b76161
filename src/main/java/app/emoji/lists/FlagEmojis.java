/*
 * Holds one static, ordered array of flag emojis, built once when the class loads and read
 * directly by callers.
 */
package app.emoji.lists;

import com.melbetor.keyboard.emoji.emoji.Emoji;

/**
 * Flags. Characters up to 0xFFFF go through fromChar, higher ones through fromCodePoint.
 */
public final class FlagEmojis {
    /**
     * The first five entries are single code points above 0xFFFF. The rest are escaped surrogate
     * strings passed whole to the Emoji constructor.
     */
    public static final Emoji[] emojis = new Emoji[]{Emoji.fromCodePoint(0x1f3c1), Emoji.fromCodePoint(0x1f6a9), Emoji.fromCodePoint(0x1f38c), Emoji.fromCodePoint(0x1f3f4), Emoji.fromCodePoint(0x1f3f3), new Emoji("\ud83c\uddfa\ud83c\uddf8"), new Emoji("\ud83c\uddea\ud83c\uddf8"), new Emoji("\ud83c\uddeb\ud83c\uddf7"), new Emoji("\ud83c\uddee\ud83c\uddf9"), new Emoji("\ud83c\udde9\ud83c\uddea"), new Emoji("\ud83c\uddec\ud83c\udde7"), new Emoji("\ud83c\uddf0\ud83c\uddf7"), new Emoji("\ud83c\udde8\ud83c\uddf3"), new Emoji("\ud83c\uddef\ud83c\uddf5"), new Emoji("\ud83c\uddf7\ud83c\uddfa")};
}
