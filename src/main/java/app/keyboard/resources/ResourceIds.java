/*
 * Holds only fixed int arrays, one per name, with no logic. The arrays are public static final, so
 * their references cannot be reassigned, but Java arrays stay mutable and any caller can change
 * their elements.
 */
package app.keyboard.resources;

public final class ResourceIds {

    /**
     * Six entries, in ascending order.
     */
    public static final int[] attrIdsKeyboard = {
            2130969019,
            2130969081,
            2130969091,
            2130969168,
            2130969465,
            2130969631,
    };

    /**
     * Twelve entries, in ascending order; reordering them moves every entry to a different index.
     */
    public static final int[] attrIdsKeyboardView = {
            2130969079,
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969094,
            2130969098,
            2130969335,
            2130969410,
            2130969411,
            2130969630,
    };

    /**
     * Twelve entries, in ascending order.
     */
    public static final int[] attrIdsKey = {
            2130968784,
            2130968996,
            2130969026,
            2130969052,
            2130969053,
            2130969054,
            2130969080,
            2130969082,
            2130969083,
            2130969084,
            2130969333,
            2130969334,
    };

    /**
     * Two entries, in ascending order.
     */
    public static final int[] attrIdsRow = {
            2130969093,
            2130969392 };

    /**
     * One entry.
     */
    public static final int[] attrIdsBackgroundDim = {
            2130968649 };

    /**
     * Seventeen entries, the largest array here, in ascending order.
     */
    public static final int[] attrIdsText = {
            2130968915,
            2130969329,
            2130969330,
            2130969331,
            2130969351,
            2130969402,
            2130969404,
            2130969417,
            2130969418,
            2130969419,
            2130969426,
            2130969428,
            2130969580,
            2130969634,
            2130969635,
            2130969642,
            2130969643,
    };

    /**
     * One entry.
     */
    public static final int[] attrIdsEmojiTextView = {
            2130968913 };
}
