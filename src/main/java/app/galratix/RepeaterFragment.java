/*
 * Lets the user type text, optionally restyle it with a font picked from a horizontal preview row,
 * and see it repeated one to ten times in a scrollable output view. onViewCreated binds the views
 * and builds the preview list. Font picks and repeat-button clicks both rebuild the output through
 * repeatText, and they share selectedFont and repeatCount. Copy and the two share actions send
 * whatever the output view currently shows, and only when the input field is non-empty.
 */
package app.galratix;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.keyboard.resources.text.FontTextFormatter;
import app.fonts.ui.FontPreviewAdapter;
import app.keyboard.resources.listener.ActivityAdHost;
import app.keyboard.resources.listener.FontSelectionListener;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.FontModel;

import java.util.ArrayList;

public class RepeaterFragment extends Fragment implements FontSelectionListener, View.OnClickListener {

    public ActivityAdHost listener;
    public ImageView copyButton;
    public Button repeatButton;
    public ImageView shareButton;
    public ImageView whatsappButton;
    public TextView outputText;
    public EditText inputText;
    /**
     * Number of copies shown. It starts at 1, so the first repeat click shows 2 copies, and after
     * 10 it wraps back to 1.
     */
    public int repeatCount = 1;
    /**
     * Last font picked from the preview row, or null until one is picked; while it is null the
     * repeat button repeats the raw input.
     */
    public String selectedFont;

    public RepeaterFragment() {

    }

    public void onResume() {
        super.onResume();

    }

    /**
     * Stores the host but sets no arguments, so a fragment the system recreates through the
     * no-argument constructor has a null listener.
     */
    public RepeaterFragment(ActivityAdHost listener) {
        super();
        this.listener = listener;
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Passes three containers from this layout to AdManager's native ad call, so
        // fragment_repeater must define all three ids.
        AdManager.getInstance().showNativeAd(getActivity(), view.findViewById(R.id.templateSmall), view.findViewById(R.id.adSmall),view.findViewById(R.id.qurekaSmall));

        repeatButton = view.findViewById(R.id.repeat_btn);
        whatsappButton = view.findViewById(R.id.whatsapp);
        copyButton = view.findViewById(R.id.copy);
        shareButton = view.findViewById(R.id.share);
        outputText = view.findViewById(R.id.text_tv);
        inputText = view.findViewById(R.id.tvEditText);
        RecyclerView recyclerView = view.findViewById(R.id.rvTextList);
        repeatButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Lets long repeated output scroll inside the TextView instead of growing past its bounds.
        outputText.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.btn_emoji).setOnClickListener(new EmojiBaseActivityClickListener(this));

        ArrayList<FontModel> fontModels = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Replaces the vertical manager set just above; only this horizontal one takes effect, so
        // the previews scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        String[] fonts = this.getResources().getStringArray(R.array.FontList);

        // Below Android O the last 14 font names are left out, so 40 names give 26 previews. If
        // the array held fewer than 14 names, the count would be negative and the loop would add
        // nothing.
        int fontCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? fonts.length : fonts.length - 14;
        for (int i = 0; i < fontCount; ++i) {
            String font = fonts[i];
            // Each model keeps the font name together with its position in the array.
            FontModel model = new FontModel(font, i);
            fontModels.add(model);
        }

        // Each preview renders the sample "ABC" in its font and reports a pick back to this
        // fragment's onFontSelected.
        FontPreviewAdapter adapter = new FontPreviewAdapter(getContext(), fontModels, "ABC", this);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onFontSelected(String font) {
        // Remembered so that later repeat clicks reuse the same font.
        selectedFont = font;
        FontTextFormatter formatter = new FontTextFormatter(inputText.getText().toString(), font, getContext());
        String formatted = formatter.format();
        // Uses the current count without advancing it, so picking a font while 3 copies show keeps
        // 3 copies.
        repeatText(repeatCount, formatted);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.copy:

                // The empty check looks at the input field, while the copied text is the output
                // view's content.
                if (!inputText.getText().toString().equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", this.outputText.getText().toString()));
                    Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Please type your text first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.repeat_btn:

                if (!inputText.getText().toString().equals("")) {
                    int count = repeatCount;
                    int repeat;

                    // A count of 9 becomes 10 on the next click and 10 wraps to 1, so the label
                    // goes from Repeat 10X to Repeat 1X.
                    if (count == 10) {
                        repeat = 1;
                        repeatCount = 1;
                    } else {
                        ++count;
                        repeat = count;
                        repeatCount = count;
                    }

                    repeatButton.setText("Repeat " + repeat + "X");
                    // Reformats the current input on every click, so edits made since the last
                    // font pick are included.
                    if (selectedFont != null) {
                        FontTextFormatter formatter = new FontTextFormatter(inputText.getText().toString(), selectedFont, getContext());
                        String formatted = formatter.format();
                        this.repeatText(repeat, formatted);
                    } else {
                        this.repeatText(repeat, inputText.getText().toString());
                    }
                } else {
                    Toast.makeText(getContext(), "Please type your text first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share:

                if (!inputText.getText().toString().equals("")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Starts the chosen target as its own document task rather than inside this
                    // app's task.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, this.outputText.getText().toString());
                    // The chooser lists the apps that accept plain-text sends.
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                } else {
                    Toast.makeText(getContext(), "Please type your text first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.whatsapp:

                if (!inputText.getText().toString().equals("")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // Limits the send to one named package; otherwise it matches the general share
                    // case.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy text");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, this.outputText.getText().toString());
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                } else {
                    Toast.makeText(getContext(), "Please type your text first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // Each pass after the first appends the text once more, separated by a space.
    public final void repeatText(int repeat, String text) {
        // The output holds repeat copies: "a" with repeat 2 becomes "a a", and repeat 10 gives 10
        // copies.
        String formatedText = text;
        for (int i = 1; i < repeat; i++) {
            formatedText += " " + text;
        }
        this.outputText.setText(formatedText);
    }
}
