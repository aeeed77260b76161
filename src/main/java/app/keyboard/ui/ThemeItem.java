package app.keyboard.ui;

/**
 * One row of the theme screen: its preview drawable and the theme id that
 * AppKeyboardView.applyTheme knows.
 */
public final class ThemeItem {
    public final Integer imageResId;
    public final int themeId;

    public ThemeItem(Integer imageResId, int themeId) {
        this.imageResId = imageResId;
        this.themeId = themeId;
    }
}
