/*
 * Text watcher for GalraTixFragment: on each change it stores the field's text in the fragment,
 * replacing empty text with "Hello", and swaps in a new FontsArtAdapter built from it.
 */
package app.galratix;

import android.text.Editable;
import android.text.TextWatcher;

import app.fonts.ui.FontsArtAdapter;

public class FontTextWatcher implements TextWatcher {
    public final GalraTixFragment fragment;

    public FontTextWatcher(GalraTixFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // No action needed before text changes
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the whole field content, so the start and count arguments are not used.
        fragment.text = fragment.inputText.getText().toString();
        if (fragment.text.isEmpty()) {
            fragment.text = "Hello";
        }
        // A fresh adapter on every keystroke; the fragment itself is passed as the adapter's
        // FontSelectionListener2.
        fragment.fontAdapter = new FontsArtAdapter(fragment.getContext(), fragment.text, fragment);
        fragment.fontAdapter.notifyDataSetChanged();
        fragment.recyclerView.setAdapter(fragment.fontAdapter);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // No action needed after text changes
    }
}
