/*
 * Shows sample text styled in every font from MainApp.fontModels. TextChangeWatcher updates the
 * sample as the user types and shares quoteText, styleAdapter, inputText and recyclerView with
 * this fragment. The starting text comes from the launching intent's "quotes1" extra. A font
 * selection and an OK result for request code 1009 both save a one-day LockDetails record as JSON
 * in the activity's private preferences, keyed by the font name or by the returned URI string.
 */
package app.galratix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import app.fonts.ui.FontStyleAdapter;
import app.keyboard.resources.listener.ActivityAdHost;
import app.keyboard.resources.listener.FontSelectionListener2;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.MainApp;
import com.melbetor.keyboard.models.LockDetails;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

public class TextStyleFragment extends Fragment implements FontSelectionListener2 {

    public String quoteText;
    public ImageButton quotesButton;
    public EditText inputText;
    public ActivityAdHost listener;
    public RecyclerView recyclerView;
    public FontStyleAdapter styleAdapter;

    /**
     * Leaves listener null, but the emoji button's handler casts listener, so that button needs an
     * instance built with the other constructor.
     */
    public TextStyleFragment() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public TextStyleFragment(ActivityAdHost listener) {
        super();
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        AdManager.getInstance().showNativeAd(getActivity(), view.findViewById(R.id.templateSmall), view.findViewById(R.id.adSmall),view.findViewById(R.id.qurekaSmall));

        inputText = view.findViewById(R.id.tvEditText);
        recyclerView = view.findViewById(R.id.rvTextList);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        String countryCodeValue;
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        countryCodeValue = tm.getNetworkCountryIso();
        quotesButton = view.findViewById(R.id.quotes);
        quotesButton.setOnClickListener(new DialogOpenListener(this));
        Intent intent = getActivity().getIntent();
        // A missing extra gives the placeholder sample "Stylish Text".
        quoteText = intent.getStringExtra("quotes1");
        if (quoteText == null) {
            this.quoteText = "Stylish Text";
        }
        // The watcher is attached before setText below, so that call already fires onTextChanged
        // and installs an adapter. A missing extra sets empty text, which the watcher also maps to
        // "Stylish Text".
        inputText.addTextChangedListener(new TextChangeWatcher(this));
        inputText.setText(intent.getStringExtra("quotes1"));
        // Sets the adapter again from quoteText, which the watcher has just updated.
        styleAdapter = new FontStyleAdapter(getContext(), MainApp.fontModels, quoteText, this);
        styleAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(styleAdapter);
        view.findViewById(R.id.btn_emoji).setOnClickListener(new ActivityBackListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFontSelected(String font, boolean locked) {
        // The record goes to this activity's own preferences file, not to app-wide preferences.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        Gson gson = new Gson();
        long startTime = Calendar.getInstance().getTime().getTime();
        SharedPreferences.Editor editor = pref.edit();
        // The window runs 86,400,000 ms, which is one day, so a start of 1,000 gives an end of
        // 86,401,000. The leading 1 is stored as given.
        LockDetails val1 = new LockDetails(1, startTime, startTime + 86400000L, font);

        StringWriter stringWriter = new StringWriter();
        // newJsonWriter declares IOException, which is rethrown as Gson's unchecked
        // JsonIOException.
        try {
            gson.toJson(val1, LockDetails.class, gson.newJsonWriter(stringWriter));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }

        // Keyed by font name, so selecting a font again overwrites its earlier record; apply
        // writes the change asynchronously.
        editor.putString(font, stringWriter.toString()).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1009 is handled; any other code does nothing here.
        switch (requestCode) {
            case 1009:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    // The returned URI string is used as the preference key in place of a font
                    // name.
                    String font = treeUri.toString();
                    SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    long startTime = Calendar.getInstance().getTime().getTime();
                    SharedPreferences.Editor editor = pref.edit();
                    LockDetails val1 = new LockDetails(1, startTime, startTime + 86400000L, font);

                    StringWriter stringWriter = new StringWriter();
                    try {
                        gson.toJson(val1, LockDetails.class, gson.newJsonWriter(stringWriter));
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    }

                    editor.putString(font, stringWriter.toString()).apply();
                    // Rebinds the visible rows so they can pick up the newly saved record.
                    styleAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
