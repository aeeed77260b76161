package app.keyboard.resources.emoji;

import android.util.SparseIntArray;

import com.ioskeyboard.iphonekeyboardi.R;

/**
 * Which emoji drawable EmojiTextView draws for a character. A character with no entry (get gives
 * 0) is left to the font. The app ships drawables for the keycaps and flags only; EmojiTextView
 * finds the Unicode keycap and flag sequences itself, so codePoints starts empty and
 * privateUseChars holds the private-use keycaps 0 to 9 that SymbolEmojis2 lists.
 */
public final class EmojiMaps {
    public static final SparseIntArray codePoints = new SparseIntArray();
    public static final SparseIntArray privateUseChars = new SparseIntArray();

    static {
        privateUseChars.put(0xe225, R.drawable.emoji_0030);
        privateUseChars.put(0xe21c, R.drawable.emoji_0031);
        privateUseChars.put(0xe21d, R.drawable.emoji_0032);
        privateUseChars.put(0xe21e, R.drawable.emoji_0033);
        privateUseChars.put(0xe21f, R.drawable.emoji_0034);
        privateUseChars.put(0xe220, R.drawable.emoji_0035);
        privateUseChars.put(0xe221, R.drawable.emoji_0036);
        privateUseChars.put(0xe222, R.drawable.emoji_0037);
        privateUseChars.put(0xe223, R.drawable.emoji_0038);
        privateUseChars.put(0xe224, R.drawable.emoji_0039);
    }
}
