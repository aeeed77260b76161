package app.keyboard.ui;

/**
 * Theme colors and resources for the font list. backgroundColor is used as a color resource id,
 * keyTextColor as a color value.
 */
public final class KeyMetrics {
    public int accentColor;
    public int backgroundColor;
    public boolean highlighted;
    public int keyTextColor;
    public int selectedBackgroundResId;
    public int shadowColor;
    public int strokeColor;
    public int themeId;

    public KeyMetrics(int themeId, int backgroundColor, int shadowColor, int strokeColor, int accentColor, int selectedBackgroundResId, int keyTextColor, boolean highlighted) {
        this.themeId = themeId;
        this.backgroundColor = backgroundColor;
        this.shadowColor = shadowColor;
        this.strokeColor = strokeColor;
        this.accentColor = accentColor;
        this.selectedBackgroundResId = selectedBackgroundResId;
        this.keyTextColor = keyTextColor;
        this.highlighted = highlighted;
    }

    /**
     * Same as the full constructor, with highlighted set to false.
     */
    public KeyMetrics(int themeId, int backgroundColor, int shadowColor, int strokeColor, int accentColor, int selectedBackgroundResId, int keyTextColor) {
        this.themeId = themeId;
        this.backgroundColor = backgroundColor;
        this.shadowColor = shadowColor;
        this.strokeColor = strokeColor;
        this.accentColor = accentColor;
        this.selectedBackgroundResId = selectedBackgroundResId;
        this.keyTextColor = keyTextColor;
        highlighted = false;
    }
}
