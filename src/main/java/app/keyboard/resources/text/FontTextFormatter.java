package app.keyboard.resources.text;

import android.content.Context;
import android.content.res.Resources;

import com.fonts.unicode.text.FontText;
import com.ioskeyboard.iphonekeyboardi.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Rewrites a text in one font of R.array.FontList, from the same data the keyboard draws its keys
 * with: the XML asset at the font's index in R.array.xmlFontNames, whose fontCodePoint entries hold
 * the "code" (and, for capitals, "codeCap") code points of the letters in the order of the
 * keyboard's letter keys, then of 0 to 9. Characters the font doesn't map stay as they are.
 */
public class FontTextFormatter {
    private static final String KEY_ORDER = "qwertyuiopasdfghjklzxcvbnm";

    public String text;
    public String fontName;
    public Context context;

    public FontTextFormatter(String text, String fontName, Context context) {
        this.text = text;
        this.fontName = fontName;
        this.context = context;
    }

    public String format() {
        NodeList entries;
        Resources res = context.getResources();
        try {
            int index = Arrays.asList(res.getStringArray(R.array.FontList)).indexOf(fontName);
            InputStream in = context.getAssets().open(res.getStringArray(R.array.xmlFontNames)[index]);
            entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("fontCodePoint");
            in.close();
        } catch (Exception e) {
            // No data for this font: the text is left as it is.
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            String mapped = null;
            int letter = KEY_ORDER.indexOf(Character.toLowerCase(c));
            if (c >= 'a' && c <= 'z') {
                mapped = value(entries, letter, "code");
            } else if (c >= 'A' && c <= 'Z') {
                mapped = value(entries, letter, "codeCap");
                // A font without capitals gives its small letter, upper-cased where Unicode can.
                if (mapped == null && (mapped = value(entries, letter, "code")) != null) {
                    mapped = mapped.toUpperCase(Locale.ROOT);
                }
            } else if (c >= '0' && c <= '9') {
                mapped = value(entries, 26 + c - '0', "code");
            }
            sb.append(mapped != null ? mapped : FontText.fromCodePoints(new int[]{c}));
        }
        return sb.toString();
    }

    /**
     * The code points under tag in the entry at index, as text; null when the font has no such
     * entry or tag.
     */
    private static String value(NodeList entries, int index, String tag) {
        if (index >= entries.getLength()) {
            return null;
        }
        NodeList nodes = ((Element) entries.item(index)).getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        String[] parts = nodes.item(0).getTextContent().trim().split(" ");
        int[] codePoints = new int[parts.length];
        for (int j = 0; j < parts.length; j++) {
            codePoints[j] = Integer.parseInt(parts[j]);
        }
        return FontText.fromCodePoints(codePoints);
    }
}
