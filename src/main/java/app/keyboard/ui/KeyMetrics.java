/*
 * Holds the colours, resource ids and theme id a theme supplies for drawing keys and list rows;
 * every field stays mutable after construction.
 */
package app.keyboard.ui;

public final class KeyMetrics {
    public int keyBackgroundResId;
    /**
     * The font list resolves this as a colour resource id, not as a ready colour value.
     */
    public int backgroundColor;
    public boolean highlighted;
    public int keyTextColor;
    public int selectedBackgroundResId;
    public int keyColor;
    public int selectedKeyColor;
    /**
     * The font list compares this with fixed ids such as 15, 28 and 29 to choose colour and
     * background overrides.
     */
    public int themeId;

    public KeyMetrics(int themeId, int backgroundColor, int keyColor, int selectedKeyColor, int keyBackgroundResId, int selectedBackgroundResId, int keyTextColor, boolean highlighted) {
        this.themeId = themeId;
        this.backgroundColor = backgroundColor;
        this.keyColor = keyColor;
        this.selectedKeyColor = selectedKeyColor;
        this.keyBackgroundResId = keyBackgroundResId;
        this.selectedBackgroundResId = selectedBackgroundResId;
        this.keyTextColor = keyTextColor;
        this.highlighted = highlighted;
    }

    /**
     * Same as the full constructor, with highlighted set to false.
     */
    public KeyMetrics(int themeId, int backgroundColor, int keyColor, int selectedKeyColor, int keyBackgroundResId, int selectedBackgroundResId, int keyTextColor) {
        this.themeId = themeId;
        this.backgroundColor = backgroundColor;
        this.keyColor = keyColor;
        this.selectedKeyColor = selectedKeyColor;
        this.keyBackgroundResId = keyBackgroundResId;
        this.selectedBackgroundResId = selectedBackgroundResId;
        this.keyTextColor = keyTextColor;
        highlighted = false;
    }
}
