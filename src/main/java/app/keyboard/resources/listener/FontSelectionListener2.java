/*
 * Receives a font name and a flag: true from binding, false from unlock.
 */
package app.keyboard.resources.listener;

public interface FontSelectionListener2 {
    void onFontSelected(String fontCode, boolean isFree);
}
