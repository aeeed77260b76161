/*
 * Text watcher for FontFragment: on each change it copies the field into the fragment's text,
 * using "Stylish Text" when empty, and installs a new DecorStyleAdapter over the fragment's
 * fontModels.
 */
package app.galratix;

import android.text.Editable;
import android.text.TextWatcher;

import app.fonts.ui.DecorStyleAdapter;

public class InputTextWatcher implements TextWatcher {
    public final FontFragment fragment;

    public InputTextWatcher(FontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Reads the full field content; the span arguments are ignored.
        fragment.text = fragment.inputText.getText().toString();
        if (fragment.text.isEmpty()) {
            fragment.text = "Stylish Text";
        }

        // Passes plain text, so any style applied through FontFragment.onFontSelected is dropped
        // at the next keystroke; fontModels must already be filled, which onViewCreated does
        // before attaching this watcher.
        fragment.fontAdapter = new DecorStyleAdapter(fragment.getContext(), fragment.fontModels, fragment.text);
        fragment.fontAdapter.notifyDataSetChanged();
        fragment.recyclerView.setAdapter(fragment.fontAdapter);
    }

    @Override
    public void afterTextChanged(Editable editable) {}
}
