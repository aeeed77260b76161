package app.keyboard.resources.listener;

public interface FontSelectionListener {
    /**
     * Called with the FontList name of the font tapped in a preview row.
     */
    void onFontSelected(String fontName);
}
