/*
 * Rebuilds the style list on every input change. It stores the new text, or "Stylish Text" when
 * the input is empty, in the fragment's quoteText and attaches a fresh FontStyleAdapter over
 * MainApp.fontModels. It reads and writes the fragment's public fields, so inputText and
 * recyclerView must be bound before the first edit.
 */
package app.galratix;

import android.text.Editable;
import android.text.TextWatcher;

import app.fonts.ui.FontStyleAdapter;

import com.melbetor.keyboard.MainApp;

public class TextChangeWatcher implements TextWatcher {
    public final TextStyleFragment fragment;

    public TextChangeWatcher(TextStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.quoteText = fragment.inputText.getText().toString();
        if (fragment.quoteText.isEmpty()) {
            fragment.quoteText = "Stylish Text";
        }
        fragment.styleAdapter = new FontStyleAdapter(fragment.getContext(), MainApp.fontModels, fragment.quoteText, fragment);
        fragment.styleAdapter.notifyDataSetChanged();
        fragment.recyclerView.setAdapter(fragment.styleAdapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
