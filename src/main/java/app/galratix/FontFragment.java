/*
 * A screen with two lists: a vertical list with one row per name in the Style_decore_right array,
 * each showing the current text, and a horizontal strip previewing each FontList entry with the
 * sample "ABC". The text starts from the host intent's "quotes1" extra and then follows typing.
 * InputTextWatcher and onFontSelected both rebuild the vertical list's adapter from the shared
 * text, fontModels and recyclerView fields, so both rely on onViewCreated having set them. One
 * button opens the host's bottom sheet through callback, and another opens a dialog.
 */
package app.galratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.fonts.ui.DecorStyleAdapter;
import app.fonts.ui.FontPreviewAdapter;
import app.keyboard.resources.listener.ActivityAdHost;
import app.keyboard.resources.listener.FontSelectionListener;
import app.keyboard.resources.text.FontTextFormatter;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontModel;

import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment implements FontSelectionListener {
    public RecyclerView recyclerView;
    public String[] fontNames;
    public EditText inputText;
    public String text;
    public DecorStyleAdapter fontAdapter;
    /**
     * Rebuilt in every onViewCreated; every DecorStyleAdapter made here or by the watcher is
     * handed this same list object.
     */
    public List<FontModel> fontModels = new ArrayList<>();
    public int fontCount;
    public FontModel currentFont;
    public ImageButton quotesButton;
    /**
     * Set only by the one-arg constructor; BaseActivityClickListener casts it to BaseActivity on
     * each emoji-button click.
     */
    public ActivityAdHost callback;


    public FontFragment(ActivityAdHost callback) {
        this.callback = callback;
    }

    /**
     * The framework uses this no-arg constructor when it recreates the fragment, which leaves
     * callback null unless something assigns the public field.
     */
    public FontFragment() {
    }

    /**
     * Called with a chosen style string; FontTextFormatter combines it with the current text, and
     * a new DecorStyleAdapter over the same fontModels replaces the old one. The formatted text
     * stays until the next keystroke, when InputTextWatcher rebuilds the list with plain text.
     */
    @Override
    public void onFontSelected(String styledText) {
        fontAdapter = new DecorStyleAdapter(getContext(), fontModels, new FontTextFormatter(text, styledText, getContext()).format());
        fontAdapter.notifyDataSetChanged();
        this.recyclerView.setAdapter(fontAdapter);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_decorater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AdManager.getInstance().showNativeAd(
                getActivity(),
                view.findViewById(R.id.templateSmall),
                view.findViewById(R.id.adSmall),
                view.findViewById(R.id.qurekaSmall)
        );

        inputText = view.findViewById(R.id.tvEditText);

        recyclerView = view.findViewById(R.id.rvTextList);
        // Fixed size, a 20-view off-screen cache and a high-quality drawing cache trade memory for
        // smoother scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        fontNames = getResources().getStringArray(R.array.Style_decore_right);
        ImageButton emojiKeyboardButton = view.findViewById(R.id.btn_emoji);
        emojiKeyboardButton.setOnClickListener(new BaseActivityClickListener(this));

        quotesButton = view.findViewById(R.id.quotes);
        quotesButton.setOnClickListener(new QuotesDialogClickListener(this));


        Intent intent = getActivity().getIntent();
        fontCount = fontNames.length;

        // The fragment instance and this list outlive its view, so without clearing, a second
        // onViewCreated would append every name again and duplicate each row.
        fontModels.clear();
        for (int i = 0; i < fontCount; i++) {
            String fontName = fontNames[i];
            currentFont = new FontModel(fontName, i);
            fontModels.add(currentFont);
        }

        // A missing extra falls back to "Stylish Text", the same fallback InputTextWatcher uses
        // for an empty field.
        text = intent.getStringExtra("quotes1");
        if (text == null) {
            text = "Stylish Text";
        }

        // The watcher is attached before setText, so that call already fires it; fontModels must
        // be filled by then because the watcher builds its adapter from them. A null extra sets
        // the field empty, and the watcher then stores "Stylish Text".
        inputText.addTextChangedListener(new InputTextWatcher(this));
        inputText.setText(intent.getStringExtra("quotes1"));

        // text already holds what the watcher just stored, so this adapter shows the same text as
        // the one it replaces.
        fontAdapter = new DecorStyleAdapter(getContext(), fontModels, text);
        fontAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(fontAdapter);

        ArrayList<FontModel> fontList = new ArrayList<>();
        RecyclerView galraTixRecyclerView = view.findViewById(R.id.rv_fonts);
        galraTixRecyclerView.setHasFixedSize(true);
        galraTixRecyclerView.setItemViewCacheSize(20);
        galraTixRecyclerView.setDrawingCacheEnabled(true);
        galraTixRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        galraTixRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This horizontal manager is the one the strip ends up with, replacing the vertical one
        // set just before.
        galraTixRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        String[] fontListArray = getResources().getStringArray(R.array.FontList);
        for (int i = 0; i < fontListArray.length; i++) {
            String fontName = fontListArray[i];
            fontList.add(new FontModel(fontName, i));
        }

        if (text == null) {
            text = "Stylish Text";
        }
        // Previews show the fixed sample "ABC", not the typed text; this fragment is passed in as
        // the adapter's FontSelectionListener.
        FontPreviewAdapter galraTixAdapter = new FontPreviewAdapter(getContext(), fontList, "ABC", this);
        galraTixAdapter.notifyDataSetChanged();
        galraTixRecyclerView.setAdapter(galraTixAdapter);
    }

}
