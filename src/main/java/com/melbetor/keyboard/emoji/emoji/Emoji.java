/*
 * An immutable, serializable wrapper around one emoji string, built from a char, a code point
 * encoded as one or two UTF-16 chars, or a string. Equality and the hash code follow the wrapped
 * string, so two instances with the same text act as one key in maps and sets.
 */
package com.melbetor.keyboard.emoji.emoji;

import java.io.Serializable;

public final class Emoji implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String emoji;

    public Emoji(String emoji) {
        super();
        this.emoji = emoji;
    }

    public static Emoji fromChar(char c) {
        return new Emoji(Character.toString(c));
    }

    public static Emoji fromCodePoint(int codePoint) {
        return new Emoji(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return this.emoji;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class comparison; the class is final, so a subclass can never compare equal.
        if (Emoji.class != obj.getClass()) return false;
        return this.emoji.equals(((Emoji) obj).emoji);
    }

    @Override
    public int hashCode() {
        return this.emoji.hashCode();
    }
}
