/*
 * Displays text with emoji drawn as image spans. Each setText call copies the text into a
 * SpannableStringBuilder, removes any old EmojiSpan objects, and walks the text looking up
 * drawable resource ids. A character is checked first in the private-use map, then in the code
 * point map, then against hard-coded two-code-point sequences for keycaps and a few flags. The
 * span size comes from emojiSize, which is read at construction from a styled dimension or the
 * text size.
 */
package com.melbetor.keyboard.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.ioskeyboard.iphonekeyboardi.R;

import app.keyboard.resources.ResourceIds;
import app.keyboard.resources.emoji.EmojiMaps;
import app.keyboard.resources.emoji.EmojiSpan;

public class EmojiTextView extends TextView {
    /**
     * Span size in pixels, truncated from a float dimension and read on every setText call.
     */
    public int emojiSize;

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes the current text size is used; otherwise the first attribute in
        // ResourceIds.attrIdsEmojiTextView is used, falling back to the text size.
        if (attrs == null) {
            emojiSize = (int) getTextSize();
        } else {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.attrIdsEmojiTextView);
            try {
                emojiSize = (int) a.getDimension(0, getTextSize());
            } finally {
                a.recycle();
            }
        }
        // Any spans built while the superclass constructor ran saw emojiSize still at 0; setting
        // the text again rebuilds them with the size just read.
        setText(getText());
    }

    /**
     * Takes effect on the next setText call only; text already shown keeps its old spans.
     */
    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty string, which gives an empty builder and no spans.
        if (text == null) text = "";
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final Context context = getContext();
        final int emojiSize = this.emojiSize;

        final SparseIntArray codePoints = EmojiMaps.codePoints;

        final int textLength = ssb.length();

        // Incoming text, such as getText() passed from the constructor, may already carry
        // EmojiSpans; removing them first keeps spans from stacking.
        for (EmojiSpan span : ssb.getSpans(0, textLength, EmojiSpan.class)) {
            ssb.removeSpan(span);
        }

        // offset is at least 1 on every pass, so start always advances and the loop ends; offset
        // grows to cover a whole matched sequence.
        for (int start = 0; start < textLength;) {
            int resourceId = 0;
            int offset = 1;

            char c = ssb.charAt(start);
            // characters in the U+E000..U+EFFF private use range
            boolean privateUse = c >> 12 == 0xe;
            if (privateUse) {
                resourceId = EmojiMaps.privateUseChars.get(c);
            }
            // SparseIntArray.get returns 0 for an absent key, so 0 means no match yet and the next
            // lookup is tried.
            if (resourceId == 0) {
                int codePoint = Character.codePointAt(ssb, start);
                offset = Character.charCount(codePoint);
                // Code points at or below 0xff, such as '#' and ASCII digits, skip the map and can
                // only match the sequences below.
                if (codePoint > 0xff) {
                    resourceId = codePoints.get(codePoint);
                }
                if (resourceId == 0) {
                    int end = start + offset;
                    // A sequence needs a following code point, so the last code point of the text
                    // can only match the maps above.
                    if (end < textLength) {
                        int nextCodePoint = Character.codePointAt(ssb, end);
                        int nextCount = Character.charCount(nextCodePoint);
                        // Example: "1" then U+20E3 gives emoji_0031 and offset 1 + 1 = 2, so one
                        // span covers both chars.
                        if (nextCodePoint == 0x20e3) {
                            // keycap: '#' or a digit followed by the combining enclosing keycap
                            switch (codePoint) {
                                case 0x23: resourceId = R.drawable.emoji_0023; break;
                                case 0x30: resourceId = R.drawable.emoji_0030; break;
                                case 0x31: resourceId = R.drawable.emoji_0031; break;
                                case 0x32: resourceId = R.drawable.emoji_0032; break;
                                case 0x33: resourceId = R.drawable.emoji_0033; break;
                                case 0x34: resourceId = R.drawable.emoji_0034; break;
                                case 0x35: resourceId = R.drawable.emoji_0035; break;
                                case 0x36: resourceId = R.drawable.emoji_0036; break;
                                case 0x37: resourceId = R.drawable.emoji_0037; break;
                                case 0x38: resourceId = R.drawable.emoji_0038; break;
                                case 0x39: resourceId = R.drawable.emoji_0039; break;
                                // For any other base, nextCount is set to 0, so the combining mark
                                // is left to be scanned on its own.
                                default: nextCount = 0; break;
                            }
                        } else {
                            // flags: a pair of regional indicator symbols
                            switch (codePoint) {
                                case 0x1F1FA:
                                    if (nextCodePoint == 0x1F1F8) resourceId = R.drawable.emoji_1f1fa_1f1f8;
                                    break; // 🇺🇸
                                case 0x1F1EA:
                                    if (nextCodePoint == 0x1F1F8) resourceId = R.drawable.emoji_1f1ea_1f1f8;
                                    break; // 🇪🇸
                                case 0x1F1EB:
                                    if (nextCodePoint == 0x1F1F7) resourceId = R.drawable.emoji_1f1eb_1f1f7;
                                    break; // 🇫🇷
                                case 0x1F1EE:
                                    if (nextCodePoint == 0x1F1F9) resourceId = R.drawable.emoji_1f1ee_1f1f9;
                                    break; // 🇮🇹
                                case 0x1F1E9:
                                    if (nextCodePoint == 0x1F1EA) resourceId = R.drawable.emoji_1f1e9_1f1ea;
                                    break; // 🇩🇪
                                case 0x1F1EC:
                                    if (nextCodePoint == 0x1F1E7) resourceId = R.drawable.emoji_1f1ec_1f1e7;
                                    break; // 🇬🇧
                                case 0x1F1F0:
                                    if (nextCodePoint == 0x1F1F7) resourceId = R.drawable.emoji_1f1f0_1f1f7;
                                    break; // 🇰🇷
                                case 0x1F1E8:
                                    if (nextCodePoint == 0x1F1F3) resourceId = R.drawable.emoji_1f1e8_1f1f3;
                                    break; // 🇨🇳
                                case 0x1F1EF:
                                    if (nextCodePoint == 0x1F1F5) resourceId = R.drawable.emoji_1f1ef_1f1f5;
                                    break; // 🇯🇵
                                case 0x1F1F7:
                                    if (nextCodePoint == 0x1F1FA) resourceId = R.drawable.emoji_1f1f7_1f1fa;
                                    break; // 🇷🇺
                                default:
                                    // nextCount 0 leaves the following code point for the next
                                    // pass of the loop.
                                    nextCount = 0;
                                    break;
                            }
                        }
                        // Example: U+1F1FA then U+1F1F8 are each a surrogate pair, so offset is 2
                        // + 2 = 4 and one span covers all four chars.
                        offset += nextCount;
                    }
                }
            }
            // Positions with no match get no span and stay plain text.
            if (resourceId > 0) {
                ssb.setSpan(new EmojiSpan(context, resourceId, emojiSize),
                        start, start + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start += offset;
        }

        // The caller's buffer type is passed on unchanged with the rebuilt spannable.
        super.setText(ssb, type);
    }
}
