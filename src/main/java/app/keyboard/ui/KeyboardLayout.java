package app.keyboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.content.res.ResourcesCompat;

import app.keyboard.resources.ResourceIds;
import com.ioskeyboard.iphonekeyboardi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an XML layout into rows and keys with absolute pixel positions, and answers nearest-key
 * lookups through a grid that is built on first use.
 */
public class KeyboardLayout {

    public static final int[] DELETE_KEY_CODES = {Keyboard.KEYCODE_DELETE};

    private static final String TAG = "AppKeyboard";

    // Keyboard XML Tags
    private static final String TAG_KEYBOARD = "AppKeyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";


    public List<Key> keys;
    public int screenWidth, screenHeight;
    public int defaultWidth;
    public int defaultHorizontalGap;
    public int defaultHeight;
    public int defaultVerticalGap;
    public int totalWidth;
    public int totalHeight;
    // Variables for pre-computing nearest keys.
    static final int GRID_WIDTH = 10;
    static final int GRID_HEIGHT = 5;
    // Height of one grid cell
    public int gridCellHeight;
    public int gridCellWidth;
    public int[][] gridCells;
    public int proximityThreshold;
    public Context context;
    /**
     * Number of key widths from current touch point to search for nearest keys.
     */
    private static final float SEARCH_DISTANCE = 1.8f;
    public boolean capsLock;
    // Shift keys, whose pressed state follows the modifier state
    public Key[] modifierKeys = new Key[2];
    // Shift and alt keys
    public List<Key> specialKeys;
    // Indices of the shift keys in the keys list
    public int[] modifierKeyIndices = {-1, -1};
    public boolean modifierState;
    public ArrayList<Row> rows = new ArrayList<Row>();

    /**
     * Creates a keyboard from the given xml key layout file.
     *
     * @param context        the application or service context
     * @param xmlLayoutResId the resource file that contains the keyboard layout and keys.
     */
    public KeyboardLayout(Context context, int xmlLayoutResId) {

        // Defaults stand until the keyboard tag is parsed: a key is a tenth of the screen width
        // and as tall as it is wide, e.g. 1080 px gives 108 x 108 keys.
        capsLock = false;
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        defaultHorizontalGap = 0;
        defaultWidth = screenWidth / 10;
        defaultVerticalGap = 0;
        defaultHeight = defaultWidth;
        keys = new ArrayList<Key>();
        specialKeys = new ArrayList<Key>();
        XmlResourceParser parser = context.getResources().getXml(xmlLayoutResId);

        Resources res = context.getResources();

        Row currentRow = null;
        Key key = null;
        int x = 0;
        int y = 0;
        boolean inRow = false;
        boolean isKeyParsed = false;
        // An exception on one event is logged and the loop moves on to the next event; only
        // END_DOCUMENT ends parsing.
        while (true) {
            try {

                int event = parser.next();
                if (event == XmlResourceParser.END_DOCUMENT) {
                    break;
                } else if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        // Row copies its defaults from this keyboard, so the keyboard tag must
                        // come before the rows for its attributes to apply to them.
                        Row row = new Row(res, this, parser);
                        rows.add(row);
                        if (row.keyboardMode != 0) {
                            // A row with its own keyboard mode is skipped up to its end tag
                            try {
                                int skipEvent;
                                do {
                                    skipEvent = parser.next();
                                } while (skipEvent != XmlResourceParser.END_DOCUMENT
                                        && !(skipEvent == XmlResourceParser.END_TAG && parser.getName().equals(TAG_ROW)));
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The skipped row's end tag was consumed above, so this row adds no
                            // height to y and the next row starts at the same y.
                            inRow = false;
                        } else {
                            inRow = true;
                        }
                        currentRow = row;
                        // Every row, skipped or not, starts its keys at the left edge.
                        x = 0;
                    } else if (TAG_KEY.equals(tag)) {
                        key = parseKey(res, currentRow, x, y, parser);
                        keys.add(key);
                        // Only the first two shift keys are tracked, with their indices in keys;
                        // further shift keys go only to specialKeys.
                        if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                            for (int i = 0; i < modifierKeys.length; i++) {
                                if (modifierKeys[i] == null) {
                                    modifierKeys[i] = key;
                                    modifierKeyIndices[i] = keys.size() - 1;
                                    break;
                                }
                            }

                            specialKeys.add(key);
                        } else if (key.codes[0] == Keyboard.KEYCODE_ALT) {
                            specialKeys.add(key);
                        }
                        currentRow.keys.add(key);
                        isKeyParsed = true;
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // An end tag that follows a key closes that key and advances x; any other end
                    // tag inside a row closes the row and advances y.
                    if (isKeyParsed) {
                        // parseKey shifts left by the gap, so with x = 0, gap 5 and width 100 the
                        // key sits at 5 and the next key starts at 105. totalWidth keeps the
                        // widest row.
                        x += key.width + key.horizontalGap;
                        if (x > totalWidth) {
                            totalWidth = x;
                        }
                        isKeyParsed = false;
                    } else if (inRow) {
                        y += currentRow.verticalGap + currentRow.rowHeight;
                        inRow = false;
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Parse error:" + e);
                e.printStackTrace();
            }
        }
        // Rows add their vertical gap after themselves, and that gap defaults to
        // defaultVerticalGap. Four 100 px rows with 25 px gaps sum to 500, giving 475.
        totalHeight = y - defaultVerticalGap;


    }

    /**
     * Builds one key at (x, y). Size and gap come from the keyboard attributes, falling back to the
     * row's values; codes, icons, label and flags come from the key attributes.
     */
    public Key parseKey(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = new Key(parent);

        key.left = x;
        key.top = y;

        TypedArray sk = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.attrIdsKeyboard);
        key.background = ResourcesCompat.getDrawable(res, R.drawable.key_default_background, null);
        key.textColor = ResourcesCompat.getColor(res, R.color.default_key_text_color, null);

        key.width = getDimensionOrFraction(sk,
                2, key.keyboard.screenWidth, parent.keyWidth);
        key.height = getDimensionOrFraction(sk,
                1, key.keyboard.screenHeight, parent.rowHeight);
        key.horizontalGap = getDimensionOrFraction(sk,
                0, key.keyboard.screenWidth, parent.horizontalGap);

        sk.recycle();

        sk = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.attrIdsKey);
        key.left += key.horizontalGap;

        // An integer value gives a single code; a string is read as a comma-separated list of
        // codes.
        TypedValue codesValue = new TypedValue();
        sk.getValue(0, codesValue);
        if (codesValue.type == TypedValue.TYPE_INT_DEC
                || codesValue.type == TypedValue.TYPE_INT_HEX) {
            key.codes = new int[]{codesValue.data};
        } else if (codesValue.type == TypedValue.TYPE_STRING) {

            String codes = codesValue.string.toString();

            // One code per comma-separated token; a comma at index 0 is not counted
            int count;
            if (codes.length() > 0) {
                count = 1;
                int commaIndex = 0;
                while ((commaIndex = codes.indexOf(",", commaIndex + 1)) > 0) {
                    count++;
                }
            } else {
                count = 0;
            }

            // Slots with no token stay 0: "97,,98" counts 3 but yields 2 tokens, and "97," counts
            // 2 but yields 1.
            key.codes = new int[count];
            int index = 0;
            StringTokenizer st = new StringTokenizer(codes, ",");
            while (st.hasMoreTokens()) {
                try {
                    key.codes[index] = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, "Error parsing key codes " + codes);
                }
                // index advances even when a token fails to parse, so later codes keep their
                // positions and the bad slot stays 0.
                index++;
            }
        }
        key.iconPreview = sk.getDrawable(2);

        if (key.iconPreview != null) {
            // Bounds are set to the intrinsic size; a drawable has empty bounds until they are
            // set.
            key.iconPreview.setBounds(0, 0, key.iconPreview.getIntrinsicWidth(), key.iconPreview.getIntrinsicHeight());
        }

        key.popupCharacters = new ArrayList<ArrayList<Integer>>();
        key.popupResId = sk.getResourceId(11, 0);

        key.repeatable = sk.getBoolean(4, false);
        sk.getBoolean(3, false);
        key.sticky = sk.getBoolean(5, false);

        key.edgeFlags = sk.getInt(6, 0);
        // The constructor's row flags were overwritten by the key's own value, so they are ORed
        // back in.
        key.edgeFlags |= parent.edgeFlags;

        key.icon = sk.getDrawable(7);
        if (key.icon != null) {
            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
        }

        key.label = sk.getText(8);
        key.outputText = sk.getText(9);

        // Without codes, the key sends the first character of its label
        if (key.codes == null && !TextUtils.isEmpty(key.label)) {
            key.codes = new int[]{key.label.charAt(0)};
        }
        sk.recycle();
        return key;
    }

    /**
     * Finds all the nearest keys to the given coordinates, if there are any keys within the
     * threshold set for the keyboard.
     *
     * @param x      the x-coordinate of the point
     * @param y      the y-coordinate of the point
     * @return an array containing the indices of the nearest keys to the given point.
     */
    public int[] getNearestKeys(int x, int y) {
        // The grid is built once, from the keys and sizes present at the first call; keys added
        // later are not placed in any cell.
        if (this.gridCells == null) {
            // Ceiling division makes the 10 x 5 cells cover the whole layout: a width of 1080
            // gives 108 px cells, and 1085 gives 109.
            gridCellWidth = (totalWidth + GRID_WIDTH - 1) / GRID_WIDTH;
            gridCellHeight = (totalHeight + GRID_HEIGHT - 1) / GRID_HEIGHT;
            this.gridCells = new int[GRID_WIDTH * GRID_HEIGHT][];
            int[] indices = new int[keys.size()];
            final int gridWidth = GRID_WIDTH * gridCellWidth;
            final int gridHeight = GRID_HEIGHT * gridCellHeight;
            // With an empty layout the cell sizes are 0, no cells are filled, and every lookup
            // takes the out-of-range branch below.
            for (int cellX = 0; cellX < gridWidth; cellX += gridCellWidth) {
                for (int cellY = 0; cellY < gridHeight; cellY += gridCellHeight) {
                    int count = 0;
                    for (int i = 0; i < keys.size(); i++) {
                        final Key key = keys.get(i);
                        // Check if this key belongs in the nearest keys list
                        if (key.squaredDistanceFrom(cellX, cellY) < this.proximityThreshold ||
                                key.squaredDistanceFrom(cellX + gridCellWidth - 1, cellY) < this.proximityThreshold ||
                                key.squaredDistanceFrom(cellX + gridCellWidth - 1, cellY + gridCellHeight - 1) < this.proximityThreshold ||
                                key.squaredDistanceFrom(cellX, cellY + gridCellHeight - 1) < this.proximityThreshold) {
                            // A key belongs to a cell when any corner of the cell lies within
                            // proximityThreshold (a squared distance) of the key's center.
                            indices[count++] = i;
                        }
                    }
                    int [] cell = new int[count];
                    System.arraycopy(indices, 0, cell, 0, count);
                    // Cells are stored row-major, ten per row.
                    gridCells[((cellY / gridCellHeight) * GRID_WIDTH) + (cellX / gridCellWidth)] = cell;
                }
            }
        }
        // Points outside the layout have no nearest keys.
        if (x < 0 || x >= totalWidth || y < 0 || y >= totalHeight) {
            return new int[0];
        } else {
            if ((((y / gridCellHeight) * GRID_WIDTH) + (x / gridCellWidth)) < GRID_WIDTH * GRID_HEIGHT) {
                return gridCells[((y / gridCellHeight) * GRID_WIDTH) + (x / gridCellWidth)];
            } else {
                return new int[0];
            }
        }
    }

    /**
     * Returns pixels. A dimension is converted to a pixel offset, and a fraction is scaled by base
     * and rounded, so "10%" or "10%p" of 1080 gives 108. A missing value or any other type gives
     * defValue.
     */
    public static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Round it to avoid values like 47.9999 from getting truncated
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;
    }

    /**
     * Overwrites the constructor's defaults. It must run before any Row is parsed, since rows copy
     * these values.
     */
    public final void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.attrIdsKeyboard);

        defaultWidth = getDimensionOrFraction(a,
                2, screenWidth, screenWidth / 10);
        if (context != null) {
            int orientation = context.getResources().getConfiguration().orientation;

            // Portrait reads the height attribute, falling back to 50 px; otherwise the height is
            // always a tenth of the screen height.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                defaultHeight = getDimensionOrFraction(a,
                        1, screenHeight, 50);
            } else {
                defaultHeight = screenHeight / 10;
            }
        }

        // The fallback gap is negative when ten keys fill the width: 1080 px with 108 px keys
        // gives (1080 - 1080) / 10 - 3 = -3.
        defaultHorizontalGap = getDimensionOrFraction(a,
                0, screenWidth, (screenWidth - (defaultWidth * 10)) / 10 - 3);
        defaultVerticalGap = getDimensionOrFraction(a,
                5, screenHeight, 25);

        // Touches within 1.8 key widths count as near: 108 * 1.8 = 194.4, truncated to 194,
        // squared to 37636.
        proximityThreshold = (int) (defaultWidth * SEARCH_DISTANCE);
        proximityThreshold = proximityThreshold * proximityThreshold; // Square it for comparison

        a.recycle();
    }

    /**
     * Container for keys in the keyboard. All keys in a row are at the same Y-coordinate.
     * Some of the key size defaults can be overridden per row, from what the keyboard
     * defines.
     *
     */
    public static class Row {
        /**
         * Default height of a key in this row.
         */
        public int rowHeight;
        /**
         * Default horizontal gap between keys in this row.
         */
        public int horizontalGap;
        /**
         * Vertical gap following this row.
         */
        public int verticalGap;
        // A non-zero mode makes the keyboard parser skip the keys of this row
        public int keyboardMode;

        /**
         * Edge flags for this row of keys.
         */
        public int edgeFlags;

        /**
         * The keyboard this row belongs to. The keyboard is needed to scale the horizontalGap
         * and rowHeight by the proper amount of screen width and height.
         */
        public KeyboardLayout keyboard;

        /**
         * Width of a key in this row.
         */
        public int keyWidth;

        /**
         * The keys in this row.
         */
        public ArrayList<Key> keys = new ArrayList<Key>();

        public Row(KeyboardLayout parent) {
            this.keyboard = parent;
        }

        /**
         * Reads per-row overrides, falling back to the keyboard defaults; the vertical gap after
         * the row falls back to defaultVerticalGap.
         */
        public Row(Resources res, KeyboardLayout parent, XmlResourceParser parser) {

            this.keyboard = parent;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.attrIdsKeyboard);

            // Attribute indices: 2 key width, 1 key height, 0 horizontal gap, 5 vertical gap
            keyWidth = getDimensionOrFraction(a, 2, keyboard.screenWidth,
                    parent.defaultWidth);

            rowHeight = getDimensionOrFraction(a, 1, keyboard.screenHeight,
                    parent.defaultHeight);
            horizontalGap = getDimensionOrFraction(a, 0, keyboard.screenWidth,
                    parent.defaultHorizontalGap);
            verticalGap = getDimensionOrFraction(a, 5, keyboard.screenHeight, parent.defaultVerticalGap);

            a.recycle();

            a = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.attrIdsRow);
            // Index 1 of the row attributes holds the edge flags and index 0 the keyboard mode.
            edgeFlags = a.getInt(1, 0);
            keyboardMode = a.getResourceId(0, 0);
            a.recycle();

        }
    }

    /**
     * Class for describing the position and characteristics of a single key in the keyboard.
     *
     */
    public static class Key {
        /**
         * All the key codes (unicode or custom code) that this key could generate, zero'th
         * being the most important.
         */
        public int[] codes;

        /**
         * Label to display
         */
        public CharSequence label;
        public CharSequence outputText;
        /**
         * Preview version of the icon, for the preview popup
         */
        public Drawable iconPreview;
        /**
         * Icon to display instead of a label. Icon takes precedence over a label
         */
        public Drawable icon;
        /**
         * Width of the key, not including the gap
         */
        public int width;
        /**
         * Height of the key, not including the gap
         */
        public int height;
        /**
         * The horizontal gap before this key
         */
        public int horizontalGap;

        /**
         * Whether this key is sticky, i.e., a toggle key
         */
        public boolean sticky;
        /**
         * X coordinate of the key in the keyboard layout
         */
        public int left;
        /**
         * Y coordinate of the key in the keyboard layout
         */
        public int top;
        /**
         * The current pressed state of this key
         */
        public boolean pressed;
        /**
         * If this is a sticky key, is its highlight on?
         */
        public boolean on;

        /**
         * If this key pops up a mini keyboard, this is the resource id for the XML layout for that
         * keyboard.
         */
        public int popupResId;
        /**
         * Whether this key repeats itself when held down
         */
        public boolean repeatable;
        public int textColor;
        public KeyboardLayout keyboard;
        public Drawable background;
        public static final int[] CHECKABLE_CHECKED_STATE = new int[]{
                R.attr.state_checkable, R.attr.state_checked
        };
        public static final int[] PRESSED_CHECKABLE_STATE = new int[]{
                R.attr.state_pressed, R.attr.state_checkable
        };
        public static final int[] PRESSED_CHECKABLE_CHECKED_STATE = new int[]{
                R.attr.state_pressed, R.attr.state_checkable, R.attr.state_checked
        };
        /**
         * Edge flags for this key, which can be a combination of EDGE_LEFT, EDGE_RIGHT, EDGE_TOP
         * and EDGE_BOTTOM.
         */
        public int edgeFlags;
        public static final int[] EMPTY_STATE = {};
        public static final int[] CHECKABLE_STATE = {R.attr.state_checkable};
        public static final int[] PRESSED_STATE = {R.attr.state_pressed};
        public ArrayList<ArrayList<Integer>> popupCharacters;

        /**
         * Starts from the row's defaults; parseKey then overwrites them from the key's own
         * attributes.
         */
        public Key(Row parent) {
            keyboard = parent.keyboard;
            height = parent.rowHeight;
            width = parent.keyWidth;
            horizontalGap = parent.horizontalGap;
            edgeFlags = parent.edgeFlags;
        }

        /**
         * Returns the square of the distance between the center of the key and the given point.
         *
         * @param x the x-coordinate of the point
         * @param y the y-coordinate of the point
         * @return the square of the distance of the point from the center of the key
         */
        public int squaredDistanceFrom(int x, int y) {
            // The center uses integer halving: left 5 with width 101 gives a center x of 55.
            int xDist = this.left + width / 2 - x;
            int yDist = this.top + height / 2 - y;
            return xDist * xDist + yDist * yDist;
        }

        /**
         * Chosen from pressed, sticky and on. The arrays returned are shared static constants and
         * must not be modified by callers.
         */
        public int[] getCurrentDrawableState() {
            int[] states = EMPTY_STATE;
            if (pressed) {
                if (on) {
                    states = PRESSED_CHECKABLE_CHECKED_STATE;
                } else {
                    states = CHECKABLE_CHECKED_STATE;
                }
            } else {
                if (sticky) {
                    if (on) {
                        states = PRESSED_CHECKABLE_STATE;
                    } else {
                        states = CHECKABLE_STATE;
                    }
                } else {
                    if (on) {
                        states = PRESSED_STATE;
                    }
                }
            }
            return states;
        }
    }

    /**
     * Sets pressed on both tracked shift keys every time, and returns true only when the stored
     * state actually changed.
     */
    public boolean setModifierState(boolean newState) {
        for (Key key : modifierKeys) {
            if (key != null) {
                key.pressed = newState;
            }
        }
        if (modifierState != newState) {
            modifierState = newState;
            return true;
        } else {
            return false;
        }
    }
}
