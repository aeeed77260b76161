/*
 * A screen listing the current text in art fonts, driven by a text field whose initial value is
 * the host intent's "quotes1" extra. FontTextWatcher keeps the fragment's text and fontAdapter
 * fields in step with the field, so onViewCreated sets inputText and recyclerView before attaching
 * it. A quotes button opens a dialog, and ad views and a scroll listener are wired in.
 */
package app.galratix;

import android.content.Intent;
import android.os.Build;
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
import app.fonts.ui.FontsArtAdapter;
import app.keyboard.resources.listener.FontSelectionListener2;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontModel;

import java.util.ArrayList;
import java.util.List;

public class GalraTixFragment extends Fragment implements FontSelectionListener2 {
    public RecyclerView recyclerView;
    public String[] fontNames;
    public EditText inputText;
    public String text;
    public FontsArtAdapter fontAdapter;
    public List<FontModel> fontModels = new ArrayList<>();
    public int fontCount;
    public FontModel currentFont;
    public ImageButton quotesButton;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_art, container, false);
    }


    /**
     * These lifecycle overrides only call through to Fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // FontList names, trimmed by SDK level before they become fontModels.
        fontNames = getResources().getStringArray(R.array.FontList);

        recyclerView.addOnScrollListener(new ScrollStateListener(this));

        quotesButton = view.findViewById(R.id.quotes);
        quotesButton.setOnClickListener(new FontQuotesDialogClickListener(this));


        Intent intent = getActivity().getIntent();
        // Below API 26 the last 14 fonts are left out
        fontCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? fontNames.length : fontNames.length - 14;


        // Example: 40 names on API 25 give fontCount 26, so models take indices 0 to 25; with 14
        // or fewer names the count is zero or negative and the loop adds nothing.
        for (int i = 0; i < fontCount; i++) {
            currentFont = new FontModel(fontNames[i], i);
            fontModels.add(currentFont);
        }

        // A missing extra becomes "Hello", matching FontTextWatcher's fallback for an empty field.
        text = intent.getStringExtra("quotes1");
        if (text == null) {
            text = "Hello";
        }

        // Attached before setText, so that call fires the watcher, which overwrites text with the
        // field content or "Hello" and installs its own adapter.
        inputText.addTextChangedListener(new FontTextWatcher(this));
        inputText.setText(intent.getStringExtra("quotes1"));

        // text now holds what the watcher stored, so this adapter repeats the watcher's adapter
        // with the same text.
        fontAdapter = new FontsArtAdapter(getContext(), text, this);
        fontAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(fontAdapter);
    }

    @Override
    public void onFontSelected(String styledText, boolean isQuotLoop) {
    }
}
