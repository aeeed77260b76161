/*
 * Draws a KeyboardLayout's keys into an offscreen bitmap and turns touches on them into calls on a
 * KeyboardActionListener. setKeyboard copies the layout's keys into the keys array, reapplies the
 * current theme's backgrounds and colors, and sets the squared proximity threshold. onDraw copies
 * the bitmap, which drawBuffer repaints inside dirtyRect. onTouchEvent reduces multi-pointer input
 * to single-pointer events for handleTouchEvent, which maps each point to a key through
 * getKeyIndices, shows the preview popup and sends the key through dispatchKey on release. Timed
 * work goes through a Handler created in onAttachedToWindow: message 1 shows the preview, 2 hides
 * it, 3 repeats a key, and 4 opens a popup keyboard, which is another instance of this view filled
 * with keys built from the pressed key's popup characters.
 */
package com.melbetor.keyboard.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ioskeyboard.iphonekeyboardi.R;

import app.keyboard.resources.ResourceIds;
import app.keyboard.ui.KeyMetrics;
import app.keyboard.ui.KeyboardGestureListener;
import app.keyboard.ui.KeyboardLayout;

import app.util.keys.text.KeyLabels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppKeyboardView extends View implements View.OnClickListener {
    /**
     * Index and code meaning no key. Its single value -1 is compared against key indices
     * throughout, and the array itself is passed as the codes of onKey after a key's output text
     * is sent.
     */
    public static final int[] noKey = new int[]{-1};
    public static final String TAG = AppKeyboardView.class.getSimpleName();
    /**
     * Nearby codes sent with the delete that dispatchKey issues before each later multi-tap press.
     * It holds only the first delete code.
     */
    public static final int[] defaultKeyCodes = new int[]{KeyboardLayout.DELETE_KEY_CODES[0]};
    /**
     * Drawable state given to the preview background when the previewed key has a popup layout, so
     * the preview can look different for keys that open a popup keyboard on long press.
     */
    public static final int[] longPressableState = new int[]{R.attr.state_long_pressable};
    /**
     * Current colors and drawables. The constructor starts at theme 0 and applyTheme replaces it.
     * setKeyboard and the cancel branch reapply it by its themeId.
     */
    public KeyMetrics theme;
    /**
     * Set by setKeyboard and cleared by drawBuffer, which then recreates the bitmap if the view
     * size no longer matches and repaints the whole view.
     */
    public boolean keysDirty;
    /**
     * While true, handleTouchEvent consumes every action except down and cancel, and the up branch
     * sends nothing. It is set by setKeyboard, by a successful long-press popup and by cancel, and
     * cleared by the next down.
     */
    public boolean suppressTouch;
    /**
     * Array copy of the layout's key list, made by setKeyboard. Every key index in this view,
     * including those returned by getNearestKeys, indexes this array.
     */
    public KeyboardLayout.Key[] keys;
    /**
     * Text size for one-character and multi-code labels and for the preview. drawBuffer reloads it
     * from the key_text_size dimension on each pass, so the attribute value holds only until the
     * first draw.
     */
    public int labelTextSize;
    public int textColor;
    /**
     * Text size that drawBuffer uses for labels longer than one character on keys with a single
     * code.
     */
    public int keyTextSize;
    /**
     * Layout inflated for the long-press popup. With 0, openMiniKeyboardForPressedKey returns
     * false at once and no popup opens.
     */
    public int miniKeyboardLayoutRes;
    public AccessibilityManager accessibilityManager;
    public KeyboardActionListener listener;
    public GestureDetector gestureDetector;
    /**
     * Canvas that draws into buffer. It is recreated with the bitmap and dropped with it on
     * detach.
     */
    public Canvas bufferCanvas;
    /**
     * Offscreen bitmap holding the drawn keys. It is set to null on size change and on detach, so
     * the next drawBuffer allocates a new one at the current size.
     */
    public Bitmap buffer;
    /**
     * Read from the style attribute at position 0. The constructor takes keyPadding from it, so
     * the style has to supply it. Keys are drawn with their own backgrounds, not with this
     * drawable.
     */
    public Drawable keyBackground;
    /**
     * Scratch rectangle that drawBuffer fills with the canvas clip, to decide whether only one key
     * needs redrawing.
     */
    public Rect clipBounds;
    /**
     * False when no preview layout was given. showPreview then still toggles key states and
     * announces keys, but it schedules no popup.
     */
    public boolean previewEnabled;
    public PopupWindow previewPopup;
    public TextView previewText;
    /**
     * View the preview popup is anchored to. A popup keyboard's view is pointed at the view that
     * opened it.
     */
    public View popupParent;
    /**
     * Key whose preview is shown or pending, or -1. showPreview compares each new index against
     * it.
     */
    public int previewKeyIndex;
    /**
     * Set by invalidateKeys and cleared at the end of any drawBuffer pass that has a keyboard.
     * onDraw repaints the buffer while it is set.
     */
    public boolean dirtyBuffer;

    // Private, so that SoftKeyboard's `keyboardView.keyboard = ...` goes through setKeyboard.
    private KeyboardLayout keyboard;

    /**
     * Pixels added to each touch y before the key lookup, read from attribute position 11.
     */
    public int verticalCorrection;
    /**
     * Scratch array for window and screen positions, shared by showPreviewAt and openMiniKeyboard.
     */
    public final int[] windowLocation = new int[2];
    /**
     * When false, getKeyIndices gives every key distance 0, so the first nearby key with a code
     * above 32 becomes the fallback key.
     */
    public boolean proximityCorrection;
    /**
     * Square of 1.4 times the average key size, as set by updateProximityThreshold. Being squared,
     * it compares directly with squaredDistanceFrom without a square root.
     */
    public int proximityThreshold;
    public Paint paint;
    /**
     * Popup window that holds miniKeyboardContainer while a popup keyboard is open.
     */
    public PopupWindow miniKeyboardPopup;
    /**
     * Keyboard view inside the popup container. Its listener forwards keys to this view's
     * listener.
     */
    public AppKeyboardView miniKeyboardView;
    public View miniKeyboardContainer;
    public Handler handler;
    public Rect keyPadding;
    /**
     * Popup containers keyed by the key that opened them. The map is cleared on every
     * openMiniKeyboard call, on setKeyboard and on detach, so an entry lasts only until the next
     * popup opens.
     */
    public Map<KeyboardLayout.Key, View> miniKeyboardViews;
    /**
     * Time spent on the previous key before the last slide to another key. The up branch compares
     * it with holdTime.
     */
    public long keyHoldTime;
    /**
     * Key the finger was on before sliding to the current one, or -1. The up branch may fall back
     * to it.
     */
    public int previousKeyIndex;
    /**
     * Set by a down on a key with several codes. It tells dispatchKey to handle tapIndex.
     */
    public boolean multiTapPending;
    /**
     * -1 on the first tap of a multi-tap key. After that it counts taps advanced within the 800 ms
     * window, wrapped by the key's code count.
     */
    public int tapIndex;
    /**
     * Key being repeated, or -1. While it is set, the up branch skips dispatchKey and moves do not
     * switch keys.
     */
    public int repeatKeyIndex;
    /**
     * Key last sent by dispatchKey. Together with lastPressTime it bounds the 800 ms multi-tap
     * window, and resetMultiTap sets both to -1.
     */
    public int lastKeyIndex;
    public long lastPressTime;
    public long holdTime;
    /**
     * True while the popup keyboard is open. Touches other than cancel are then consumed, and
     * drawBuffer darkens the keyboard.
     */
    public boolean miniKeyboardShowing;
    public boolean multiTouch;
    /**
     * Key the finger is over, tracked on down, on moves and on up. The long press and
     * fireRepeatKey act on it.
     */
    public int pressedKeyIndex;
    /**
     * Position of the last single-pointer event. A synthetic up is sent there when a second
     * pointer lands.
     */
    public float touchX;
    public float touchY;
    /**
     * Time of the last down. A move that first finds a key measures holdTime from here.
     */
    public long downTime;
    /**
     * Corrected point of the previous event. It becomes downX and downY when the finger slides to
     * another key.
     */
    public int lastX;
    public int lastY;
    /**
     * Point of the down, or of the last slide onto a new key. The up branch falls back to it when
     * the last key was held only briefly.
     */
    public int downX;
    public int downY;
    /**
     * Window offset of the view that opened this one as a popup keyboard. showPreviewAt adds it,
     * so previews of popup keys land over those keys.
     */
    public int popupOffsetX;
    public int popupOffsetY;
    /**
     * Top-left corner of the popup in this view's coordinates, before the window location and
     * padding are added.
     */
    public int miniKeyboardX;
    public int miniKeyboardY;
    /**
     * Pointer count of the previous event. onTouchEvent synthesizes downs and ups when the count
     * changes, and it starts at 1.
     */
    public int lastPointerCount;
    /**
     * Key sent on up, or -1 once it has been sent. It is set on down and moved by a move that
     * stays on a new key.
     */
    public int downKeyIndex;
    // The key pressed on down, whose background the up branch restores.
    public int downPressKeyIndex;
    /**
     * Distances that run parallel to the allKeys array filled by getKeyIndices, kept in ascending
     * order. Its 60 entries match the nearbyCodes array that dispatchKey allocates.
     */
    public int[] keyDistances;
    /**
     * Time of the previous down or move. Each move or up adds the time since then to holdTime.
     */
    public long lastEventTime;
    /**
     * Area that needs repainting, grown by invalidateKey and invalidateKeys. drawBuffer clips to
     * it and then empties it.
     */
    public Rect dirtyRect;
    public Context context;

    /**
     * Preview popup height in pixels, from attribute position 1, with 80 as the getter's default.
     */
    public int previewHeight;
    /**
     * Pixels added to the preview's y, from attribute position 3. Positive values move the preview
     * down toward the key.
     */
    public int previewOffset;
    public float shadowRadius;
    public int shadowColor;
    /**
     * Opacity of the black overlay drawn over the keyboard while a popup is open, from the
     * background dim attribute, default 0.5.
     */
    public float dimAlpha;
    /**
     * Key redrawn by invalidateKey. drawBuffer uses it to skip the other keys and then sets it
     * back to null.
     */
    public KeyboardLayout.Key invalidatedKey;
    /**
     * Window position of the preview popup, as computed by showPreviewAt.
     */
    public int previewX;
    public int previewY;
    /**
     * Twelve slots, each set to -1 on every up.
     */
    public int[] keyStates;
    public boolean flingDisabled;

    /**
     * The case labels in the attribute loop are positions within ResourceIds.attrIdsKeyboardView, not
     * attribute ids. Reordering that array changes which field each value lands in. Fields with no
     * matching attribute keep their Java defaults.
     */
    public AppKeyboardView(Context context, AttributeSet attrs) {
        // Passes the keyboard view style attribute so the theme's defaults apply. The -1 index
        // fields below are set from noKey.
        super(context, attrs, R.attr.AppkeyboardViewStyle, 0);
        this.previewKeyIndex = noKey[0];
        this.previewEnabled = true;
        this.pressedKeyIndex = noKey[0];
        this.keyStates = new int[12];
        this.repeatKeyIndex = noKey[0];

        this.clipBounds = new Rect(0, 0, 0, 0);

        this.lastPointerCount = 1;
        this.downKeyIndex = -1;
        // Sized to match the 60 nearby codes that dispatchKey allocates.
        this.keyDistances = new int[60];
        this.dirtyRect = new Rect();

        this.setHapticFeedbackEnabled(true);

        this.context = context;
        TypedArray attributes = context
                .obtainStyledAttributes(attrs, ResourceIds.attrIdsKeyboardView, R.attr.AppkeyboardViewStyle, 0);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stays 0 when no preview layout attribute is present, which disables previews below.
        int previewLayout = 0;
        int attrCount = attributes.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attrIndex = attributes.getIndex(i);
            switch (attrIndex) {
                case 2:
                    previewLayout = attributes.getResourceId(attrIndex, 0);
                    break;
                case 0:
                    this.keyBackground = attributes.getDrawable(attrIndex);
                    break;
                case 3:
                    this.previewOffset = attributes.getDimensionPixelOffset(attrIndex, 0);
                    break;
                case 1:
                    this.previewHeight = attributes.getDimensionPixelSize(attrIndex, 80);
                    break;
                case 4:
                    this.textColor = attributes.getColor(attrIndex, Color.BLACK);
                    break;
                case 5:
                    this.labelTextSize = attributes.getDimensionPixelSize(attrIndex, 19);
                    break;
                case 7:
                    this.keyTextSize = attributes.getDimensionPixelSize(attrIndex, 19);
                    break;
                case 9:
                    this.shadowColor = attributes.getColor(attrIndex, 0);
                    break;
                case 10:
                    this.shadowRadius = attributes.getFloat(attrIndex, 0.0F);
                    break;
                case 8:
                    this.miniKeyboardLayoutRes = attributes.getResourceId(attrIndex, 0);
                    break;
                case 11:
                    this.verticalCorrection = attributes.getDimensionPixelOffset(attrIndex, 0);
                    break;
                default:
                    break;
            }
        }
        attributes.recycle();
        // Background dim is read from the current theme with the single entry of
        // attrIdsBackgroundDim. For example, 0.5 later becomes alpha 127 in drawBuffer.
        TypedArray dimAttributes = this.context.obtainStyledAttributes(ResourceIds.attrIdsBackgroundDim);
        this.dimAlpha = dimAttributes.getFloat(0, 0.5F);
        dimAttributes.recycle();
        this.previewPopup = new PopupWindow(this.context);
        // With a preview layout, its inflated TextView becomes the popup content. The null window
        // background leaves the TextView's own background as the only one.
        if (previewLayout != 0) {
            this.previewText = ((TextView) layoutInflater.inflate(previewLayout, null));
            this.previewText.getTextSize();
            this.previewPopup.setContentView(this.previewText);
            this.previewPopup.setBackgroundDrawable(null);
        } else {
            this.previewEnabled = false;
        }
        // The preview takes no touches, so they keep reaching this view.
        this.previewPopup.setTouchable(false);

        this.miniKeyboardPopup = new PopupWindow(context);
        this.miniKeyboardPopup.setBackgroundDrawable(null);
        // Previews anchor to this view until setPopupParent points a popup keyboard's view at the
        // view that opened it.
        this.popupParent = this;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Size stays 0 until drawBuffer sets one for each label. Centered alignment makes the x
        // passed to drawText the middle of the label.
        this.paint.setTextSize(0.0F);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAlpha(255);
        this.keyPadding = new Rect(0, 0, 0, 0);
        this.miniKeyboardViews = new HashMap<>();
        // drawBuffer centers text and icons inside this padding. The style has to provide a key
        // background, because this line reads it.
        this.keyBackground.getPadding(this.keyPadding);

        this.accessibilityManager = ((AccessibilityManager) this.context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Starts with no last key, so the first press cannot match lastKeyIndex.
        resetMultiTap();

        // Theme 0 holds until applyTheme picks another one. setKeyboard reapplies whatever themeId
        // is held here.
        theme = new KeyMetrics(
                0,
                R.color.theme_00_keyboardBackground_color,
                R.color.theme_00_key_color,
                R.color.theme_00_selectedKey_color,
                R.drawable.shape_theme_00_key_background,
                R.drawable.shape_theme_00_selected_key_background,
                ContextCompat.getColor(this.context, R.color.theme_00_text_color)
        );

    }

    /**
     * Sizes, fills and places the preview popup for one key. It is called by handler message 1,
     * and by showPreview when the popup is already visible. Indices out of range do nothing.
     */
    public final void showPreviewAt(int keyIndex) {
        PopupWindow popupWindow = this.previewPopup;
        KeyboardLayout.Key[] keys = this.keys;
        if ((keyIndex < 0) || (keyIndex >= keys.length)) {
            return;
        }
        KeyboardLayout.Key key = keys[keyIndex];
        // Only keys without an icon and with a printable code get a preview
        if ((key.icon == null) && (key.codes[0] >= 0)) {

            if (key.icon != null) {
                TextView pt = this.previewText;
                if (key.iconPreview != null) {
                    pt.setCompoundDrawables(null, null, null, key.iconPreview);
                } else {
                    pt.setCompoundDrawables(null, null, null, key.icon);
                }

                pt.setText(null);
            } else {

                // For text keys the preview copies the key's background and text color.
                // toDisplayLabel upper-cases its label while the keyboard is shifted.
                previewText.setBackground(key.background);
                previewText.setTextColor(key.textColor);
                previewText.setText(toDisplayLabel(key.label));

                // Both branches use labelTextSize. Only labels longer than one character on
                // single-code keys are shown bold.
                if (key.label.length() > 1 && key.codes.length < 2) {
                    previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                    previewText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {

                    previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

                    previewText.setTypeface(Typeface.DEFAULT);
                }
            }

            // Unspecified specs give the label its natural size.
            previewText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredWidth = previewText.getMeasuredWidth();
            // The preview is at least as wide as the key plus its own side padding. For example, a
            // 90 px key with 10 px of padding on each side gives 110, so a label measuring 60 px
            // still gets 110.
            int width = key.width + previewText.getPaddingLeft() + this.previewText.getPaddingRight();

            int previewWidth = Math.max(measuredWidth, width);
            int previewHeight = this.previewHeight;

            ViewGroup.LayoutParams layoutParams = previewText.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.width = (previewWidth);
                layoutParams.height = (previewHeight);
            }

            // Shifted left by the left padding, so the preview content lines up with the key's
            // left edge.
            this.previewX = -previewText.getPaddingLeft() + key.left;

            // The preview's bottom sits at the key's top, moved down by previewOffset. For
            // example, a key at top 0 with preview height 80 and offset 0 gives -80, above this
            // view.
            this.previewY = (key.top - previewHeight + previewOffset);

            // A pending hide from an earlier release would otherwise hide the preview that is
            // about to be shown.
            this.handler.removeMessages(2);

            int[] location = this.windowLocation;
            getLocationInWindow(location);
            // For a popup keyboard's view these are the opener's offsets, which carry previews
            // into window coordinates.
            location[0] += this.popupOffsetX;
            location[1] += this.popupOffsetY;

            // Keys with a popup layout show the long-pressable state and other keys show the empty
            // state.
            previewText.getBackground().setState(key.popupResId != 0 ? longPressableState : EMPTY_STATE_SET);

            this.previewX += location[0];
            this.previewY += location[1];

            // Screen coordinates tell whether the preview would go above the top of the screen.
            getLocationOnScreen(location);
            // Above the top of the screen: move the preview beside and below the key
            if (this.previewY + location[1] < 0) {
                // For example, a 90 px key gives a shift of 225 px. Keys in the left half move the
                // preview right and the others move it left, and it drops one preview height so it
                // sits beside the key.
                int shift = (int) (key.width * 2.5);
                if (key.left + key.width <= getWidth() / 2) {
                    this.previewX += shift;
                } else {
                    this.previewX -= shift;
                }
                this.previewY += previewHeight;
            }

            // A visible popup is moved and resized in place. Otherwise it is sized and shown.
            if (popupWindow.isShowing()) {
                popupWindow.update(previewX, previewY, previewWidth, previewHeight);
            } else {
                popupWindow.setWidth(previewWidth);
                popupWindow.setHeight(previewHeight);
                // NO_GRAVITY makes previewX/previewY absolute window coordinates.
                popupWindow.showAtLocation(popupParent, Gravity.NO_GRAVITY, previewX, previewY);
            }
            // Message 2 makes the text invisible after a release, so it is made visible again each
            // time.
            previewText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the highlight from the previous preview index to keyIndex, sends accessibility hover
     * and focus events for both keys, then schedules or moves the preview. Passing -1 releases the
     * highlight and hides the preview 70 ms later.
     */
    public final void showPreview(int keyIndex) {
        Log.d(TAG, "showPreview: " + keyIndex);

        int oldKeyIndex = this.previewKeyIndex;
        PopupWindow popupWindow = this.previewPopup;

        this.previewKeyIndex = keyIndex;
        KeyboardLayout.Key[] keys = this.keys;

        // The previous key is released only when it differs, is a real key and still lies inside
        // the keys array, which can be shorter after setKeyboard.
        if ((oldKeyIndex != keyIndex) && (oldKeyIndex != noKey[0]) && (keys.length > oldKeyIndex)) {
            KeyboardLayout.Key oldKey = keys[oldKeyIndex];

            boolean released = keyIndex == noKey[0];
            // on is flipped, not set, so a key ends unlit only when it is entered and left the
            // same number of times. Sticky keys also flip pressed when the highlight is released
            // rather than moved.
            oldKey.on = !oldKey.on;
            if ((oldKey.sticky) && released) {
                oldKey.pressed = !oldKey.pressed;
            }
            invalidateKey(oldKeyIndex);
            int code = oldKey.codes[0];
            announceKey(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT, code);
            announceKey(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED, code);
        }

        // The new key is lit only when it changed and is a real key in range.
        if ((this.previewKeyIndex != oldKeyIndex) && (this.previewKeyIndex != noKey[0]) && (keys.length > this.previewKeyIndex)) {
            KeyboardLayout.Key newKey = keys[this.previewKeyIndex];
            newKey.on = !newKey.on;
            invalidateKey(this.previewKeyIndex);
            int code = newKey.codes[0];
            announceKey(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, code);
            announceKey(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, code);
        }

        // Popup work is skipped when the index is unchanged or previews are disabled.
        if (oldKeyIndex != this.previewKeyIndex) {
            if (!this.previewEnabled) {
                return;
            }

            // Drops a show still queued for the earlier key.
            this.handler.removeMessages(1);
            if ((popupWindow.isShowing()) && (keyIndex == noKey[0])) {
                // On release the preview hides 70 ms later. A later showPreviewAt removes message
                // 2 and so cancels the hide.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(2), 70L);
            }
            if (keyIndex == noKey[0]) {
                return;
            }
            // A visible preview is moved at once. Otherwise a show is posted through the handler
            // and runs after the current touch handling returns.
            if ((popupWindow.isShowing()) && (this.previewText.getVisibility() == View.VISIBLE)) {
                showPreviewAt(keyIndex);
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(1, keyIndex, 0), 0L);
            }
        }
    }

    /**
     * Replaces theme with the theme for themeIndex, then recolors every key and the parent's
     * background. An index with no case keeps the current theme but still recolors. Themes 15, 28
     * and 29 share key colors and shapes, and their look per key is set in the loop below.
     */
    public void applyTheme(int themeIndex) {

        // Each case builds a KeyMetrics from that theme's resources. Some cases pass an extra true
        // flag, which is interpreted inside KeyMetrics.
        switch (themeIndex) {
            case 1:
                this.theme = new KeyMetrics(
                        1,
                        R.color.theme_01_keyboardBackground_color,
                        R.color.theme_01_key_color,
                        R.color.theme_01_selectedKey_color,
                        R.drawable.shape_theme_01_key_background,
                        R.drawable.shape_theme_01_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_01_text_color)
                );
                break;
            case 2:
                this.theme = new KeyMetrics(
                        2,
                        R.color.theme_02_keyboardBackground_color,
                        R.color.theme_02_key_color,
                        R.color.theme_02_selectedKey_color,
                        R.drawable.shape_theme_02_key_background,
                        R.drawable.shape_theme_02_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_02_text_color)
                );
                break;
            case 3:
                this.theme = new KeyMetrics(
                        3,
                        R.color.theme_03_keyboardBackground_color,
                        R.color.theme_03_key_color,
                        R.color.theme_03_selectedKey_color,
                        R.drawable.shape_theme_03_key_background,
                        R.drawable.shape_theme_03_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_03_text_color)
                );
                break;
            case 4:
                this.theme = new KeyMetrics(
                        4,
                        R.color.theme_04_keyboardBackground_color,
                        R.color.theme_04_key_color,
                        R.color.theme_04_selectedKey_color,
                        R.drawable.shape_theme_04_key_background,
                        R.drawable.shape_theme_04_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_04_text_color)
                );
                break;
            case 5:
                this.theme = new KeyMetrics(
                        5,
                        R.color.theme_05_keyboardBackground_color,
                        R.color.theme_05_key_color,
                        R.color.theme_05_selectedKey_color,
                        R.drawable.shape_theme_05_key_background,
                        R.drawable.shape_theme_05_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_05_text_color)
                );
                break;
            case 6:
                this.theme = new KeyMetrics(
                        6,
                        R.color.theme_06_keyboardBackground_color,
                        R.color.theme_06_key_color,
                        R.color.theme_06_selectedKey_color,
                        R.drawable.shape_theme_06_key_background,
                        R.drawable.shape_theme_06_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_06_text_color)
                );
                break;
            case 12:
                this.theme = new KeyMetrics(
                        12,
                        R.color.theme_12_keyboardBackground_color,
                        R.color.theme_12_key_color,
                        R.color.theme_12_selectedKey_color,
                        R.drawable.shape_theme_12_key_background,
                        R.drawable.shape_theme_12_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_12_text_color),
                        true
                );

                break;
            case 14:
                this.theme = new KeyMetrics(
                        14,
                        R.color.theme_14_keyboardBackground_color,
                        R.color.theme_14_key_color,
                        R.color.theme_14_selectedKey_color,
                        R.drawable.shape_theme_14_key_background,
                        R.drawable.shape_theme_14_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_14_text_color),
                        true
                );
                break;
            case 15:
                this.theme = new KeyMetrics(
                        15,
                        R.color.theme_15_keyboardBackground_color,
                        R.color.theme_29_color4,
                        R.color.theme_29_color4,
                        R.drawable.shape_theme_00_key_background,
                        R.drawable.shape_theme_00_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_15_color1),
                        true
                );
                break;
            case 16:
                this.theme = new KeyMetrics(
                        16,
                        R.color.theme_16_keyboardBackground_color,
                        R.color.theme_16_key_color,
                        R.color.theme_16_selectedKey_color,
                        R.drawable.shape_theme_16_key_background,
                        R.drawable.shape_theme_16_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_16_text_color),
                        true
                );
                break;
            case 17:
                this.theme = new KeyMetrics(
                        17,
                        R.color.theme_17_keyboardBackground_color,
                        R.color.theme_17_key_color,
                        R.color.theme_17_selectedKey_color,
                        R.drawable.shape_theme_17_key_background,
                        R.drawable.shape_theme_17_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_17_text_color)
                );
                break;
            case 18:
                this.theme = new KeyMetrics(
                        18,
                        R.color.theme_18_keyboardBackground_color,
                        R.color.theme_18_key_color,
                        R.color.theme_18_selectedKey_color,
                        R.drawable.shape_theme_18_key_background,
                        R.drawable.shape_theme_18_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_18_text_color)
                );
                break;
            case 19:
                this.theme = new KeyMetrics(
                        19,
                        R.color.theme_19_keyboardBackground_color,
                        R.color.theme_19_key_color,
                        R.color.theme_19_selectedKey_color,
                        R.drawable.shape_theme_19_key_background,
                        R.drawable.shape_theme_19_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_19_text_color),
                        true
                );
                break;
            case 20:
                this.theme = new KeyMetrics(
                        20,
                        R.color.theme_20_keyboardBackground_color,
                        R.color.theme_20_key_color,
                        R.color.theme_20_selectedKey_color,
                        R.drawable.shape_theme_20_key_background,
                        R.drawable.shape_theme_20_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_20_text_color),
                        true
                );
                break;
            case 21:
                this.theme = new KeyMetrics(
                        21,
                        R.color.theme_21_keyboardBackground_color,
                        R.color.theme_21_key_color,
                        R.color.theme_21_selectedKey_color,
                        R.drawable.shape_theme_21_key_background,
                        R.drawable.shape_theme_21_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_21_text_color)
                );
                break;
            case 23:
                this.theme = new KeyMetrics(
                        23,
                        R.color.theme_23_keyboardBackground_color,
                        R.color.theme_23_key_color,
                        R.color.theme_23_selectedKey_color,
                        R.drawable.shape_theme_23_key_background,
                        R.drawable.shape_theme_23_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_23_text_color)
                );
                break;
            case 24:
                this.theme = new KeyMetrics(
                        24,
                        R.color.theme_24_keyboardBackground_color,
                        R.color.theme_24_key_color,
                        R.color.theme_24_selectedKey_color,
                        R.drawable.shape_theme_24_key_background,
                        R.drawable.shape_theme_24_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_24_text_color),
                        true
                );
                break;
            case 22:
                this.theme = new KeyMetrics(
                        22,
                        R.color.theme_22_keyboardBackground_color,
                        R.color.theme_22_key_color,
                        R.color.theme_22_selectedKey_color,
                        R.drawable.shape_theme_22_key_background,
                        R.drawable.shape_theme_22_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_22_text_color),
                        true
                );
                break;
            case 13:
                this.theme = new KeyMetrics(
                        13,
                        R.color.theme_13_keyboardBackground_color,
                        R.color.theme_13_key_color,
                        R.color.theme_13_selectedKey_color,
                        R.drawable.shape_theme_13_key_background,
                        R.drawable.shape_theme_13_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_13_text_color),
                        true
                );
                break;
            case 8:
                this.theme = new KeyMetrics(
                        8,
                        R.color.theme_08_keyboardBackground_color,
                        R.color.theme_08_key_color,
                        R.color.theme_08_selectedKey_color,
                        R.drawable.shape_theme_08_key_background,
                        R.drawable.shape_theme_08_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_08_text_color)
                );
                break;
            case 7:
                this.theme = new KeyMetrics(
                        7,
                        R.color.theme_07_keyboardBackground_color,
                        R.color.theme_07_key_color,
                        R.color.theme_07_selectedKey_color,
                        R.drawable.shape_theme_07_key_background,
                        R.drawable.shape_theme_07_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_07_text_color)
                );
                break;
            case 25:
                this.theme = new KeyMetrics(
                        25,
                        R.color.theme_25_keyboardBackground_color,
                        R.color.theme_25_key_color,
                        R.color.theme_25_selectedKey_color,
                        R.drawable.shape_theme_25_key_background,
                        R.drawable.shape_theme_25_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_25_text_color),
                        true
                );
                break;
            case 11:
                this.theme = new KeyMetrics(
                        11,
                        R.color.theme_11_keyboardBackground_color,
                        R.color.theme_11_key_color,
                        R.color.theme_11_selectedKey_color,
                        R.drawable.shape_theme_11_key_background,
                        R.drawable.shape_theme_11_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_11_text_color),
                        true
                );
                break;
            case 26:
                this.theme = new KeyMetrics(
                        26,
                        R.color.theme_26_keyboardBackground_color,
                        R.color.theme_26_key_color,
                        R.color.theme_26_selectedKey_color,
                        R.drawable.shape_theme_26_key_background,
                        R.drawable.shape_theme_26_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_26_text_color),
                        true
                );
                break;
            case 10:
                this.theme = new KeyMetrics(
                        10,
                        R.color.theme_10_keyboardBackground_color,
                        R.color.theme_10_key_color,
                        R.color.theme_10_selectedKey_color,
                        R.drawable.shape_theme_10_key_background,
                        R.drawable.shape_theme_10_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_10_text_color)
                );
                break;
            case 9:
                this.theme = new KeyMetrics(
                        9,
                        R.color.theme_09_keyboardBackground_color,
                        R.color.theme_09_key_color,
                        R.color.theme_09_selectedKey_color,
                        R.drawable.shape_theme_09_key_background,
                        R.drawable.shape_theme_09_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_09_text_color)
                );
                break;
            case 30:
                this.theme = new KeyMetrics(
                        30,
                        R.color.theme_30_keyboardBackground_color,
                        R.color.theme_30_key_color,
                        R.color.theme_30_selectedKey_color,
                        R.drawable.shape_theme_30_key_background,
                        R.drawable.shape_theme_30_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_30_text_color)
                );
                break;
            case 27:
                this.theme = new KeyMetrics(
                        27,
                        R.color.theme_27_keyboardBackground_color,
                        R.color.theme_27_key_color,
                        R.color.theme_27_selectedKey_color,
                        R.drawable.shape_theme_27_key_background,
                        R.drawable.shape_theme_27_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_27_text_color)
                );
                break;
            case 28:
                this.theme = new KeyMetrics(
                        28,
                        R.color.theme_28_keyboardBackground_color,
                        R.color.theme_29_color4,
                        R.color.theme_29_color4,
                        R.drawable.shape_theme_00_key_background,
                        R.drawable.shape_theme_00_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_28_text_color)
                );
                break;
            case 31:
                this.theme = new KeyMetrics(
                        31,
                        R.color.theme_31_keyboardBackground_color,
                        R.color.theme_31_key_color,
                        R.color.theme_31_selectedKey_color,
                        R.drawable.shape_theme_31_key_background,
                        R.drawable.shape_theme_31_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_31_text_color)
                );
                break;
            case 29:
                this.theme = new KeyMetrics(
                        29,
                        R.color.theme_29_keyboardBackground_color,
                        R.color.theme_29_color4,
                        R.color.theme_29_color4,
                        R.drawable.shape_theme_00_key_background,
                        R.drawable.shape_theme_00_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_29_text_color)
                );
                break;
            case 0:
                this.theme = new KeyMetrics(
                        0,
                        R.color.theme_00_keyboardBackground_color,
                        R.color.theme_00_key_color,
                        R.color.theme_00_selectedKey_color,
                        R.drawable.shape_theme_00_key_background,
                        R.drawable.shape_theme_00_selected_key_background,
                        ContextCompat.getColor(context, R.color.theme_00_text_color)
                );
                break;
            default:
                break;
        }

        // Every key gets a background and a text color here, and drawBuffer needs both. Icons are
        // tinted to the text color with SRC_ATOP, so only their opaque pixels change. The parent's
        // background is then set to the theme color.
        for (int i = 0; i < keys.length; i++) {

            // Theme 15 takes each key's text color and background by key index from KeyLabels.
            if (theme.themeId == 15) {

                keys[i].textColor = ResourcesCompat.getColor(getResources(), KeyLabels.getKeyLabelNeon(i), null);
                keys[i].background = KeyLabels.getKeyBackgroundNeon(i, this.context);
                if (keys[i].icon != null) {
                    keys[i].icon.setColorFilter(ResourcesCompat.getColor(getResources(), KeyLabels.getKeyLabelNeon(i), null), PorterDuff.Mode.SRC_ATOP);
                }

            } else if (theme.themeId == 28) {

                // Theme 28 uses the theme's text color, with the background taken by key index
                // from KeyLabels.
                keys[i].textColor = theme.keyTextColor;
                keys[i].background = KeyLabels.getKeyBackgroundFilled(i, this.context);
                if (keys[i].icon != null) {
                    keys[i].icon.setColorFilter(keys[i].textColor, PorterDuff.Mode.SRC_ATOP);
                }

            } else if (theme.themeId == 29) {

                keys[i].textColor = theme.keyTextColor;
                // Theme 29 gives background 4 to icon keys, to keys with negative codes and to a
                // period key with a longer label. Other keys cycle through backgrounds 1, 2 and 3
                // by index, so keys 0, 1, 2 and 3 get 1, 2, 3 and 1.
                if (keys[i].icon != null || keys[i].codes[0] < 0) {

                    keys[i].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_4, null);

                } else if (keys[i].codes[0] == 46 && keys[i].label.length() > 1) {

                    keys[i].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_4, null);

                } else if (i % 3 == 0) {
                    keys[i].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_1, null);
                } else if (i % 3 == 1) {
                    keys[i].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_2, null);
                } else if (i % 3 == 2) {
                    keys[i].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_3, null);
                }
                if (keys[i].icon != null) {
                    keys[i].icon.setColorFilter(keys[i].textColor, PorterDuff.Mode.SRC_ATOP);
                }

            } else {

                // Other themes load the theme's key background for each key, along with the
                // theme's text color.
                keys[i].background = ResourcesCompat.getDrawable(getResources(), theme.keyBackgroundResId, null);
                keys[i].textColor = theme.keyTextColor;
                if (keys[i].icon != null) {
                    keys[i].icon.setColorFilter(theme.keyTextColor, PorterDuff.Mode.SRC_ATOP);
                }

            }


        }

        ((View) getParent()).setBackgroundResource(theme.backgroundColor);

        // The parent's background was just set, so this view needs a parent by this point. The
        // whole keyboard is then repainted.
        invalidateKeys();
    }

    /**
     * Gives every shift key (code -1) the icon for the current modifier state. With modifierState
     * on, the icon is shift_on when capsLock is set and shift_once when it is not; otherwise it is
     * shift_off.
     */
    public void updateShiftIcons() {

        for (int i = 0; i < keys.length; i++) {

            if (keys[i].codes[0] == Keyboard.KEYCODE_SHIFT) {

                if (getKeyboard().modifierState && getKeyboard().capsLock) {

                    keys[i].icon = ResourcesCompat.getDrawable(getResources(), R.drawable.shift_on, null);

                } else if (getKeyboard().modifierState && !getKeyboard().capsLock) {

                    keys[i].icon = ResourcesCompat.getDrawable(getResources(), R.drawable.shift_once, null);

                } else if (!getKeyboard().modifierState) {
                    keys[i].icon = ResourcesCompat.getDrawable(getResources(), R.drawable.shift_off, null);
                }


                // Tinted with the key's text color, so applyTheme has to have run for these keys
                // first.
                keys[i].icon.setColorFilter(keys[i].textColor, PorterDuff.Mode.SRC_ATOP);
                // Redraws only this key's area, at once.
                invalidateKey(i);

            }

        }

    }

    /**
     * Labels shorter than three characters whose first character is lower case are upper-cased
     * while the modifier is on. For example, "a" becomes "A" and "ab" becomes "AB", but "abc"
     * stays as it is.
     */
    public final CharSequence toDisplayLabel(CharSequence label) {
        if ((this.keyboard.modifierState) && (label != null) && (label.length() < 3) && (Character.isLowerCase(label.charAt(0)))) {
            return label.toString().toUpperCase();
        }
        return label;
    }

    /**
     * Returns the key whose rectangle contains the point. Failing that it returns the nearest
     * candidate within the squared threshold, and failing that -1. When allKeys is given, the
     * codes of nearby keys are inserted into it in order of distance.
     */
    public final int getKeyIndices(int x, int y, int[] allKeys) {
        try {
            Log.d(TAG, "getKeyIndices: i: " + x);
            Log.d(TAG, "getKeyIndices: i2: " + y);

            KeyboardLayout.Key[] keys = this.keys;

            int primaryIndex = noKey[0];
            int closestKey = noKey[0];
            // Starts one past the threshold, so only keys whose squared distance is at or under it
            // can become the closest key.
            int closestKeyDist = this.proximityThreshold + 1;

            // Resets the sorted distances for this lookup. Keys missing from the nearest list are
            // not considered at all.
            Arrays.fill(this.keyDistances, Integer.MAX_VALUE);
            // Candidates come from the layout's nearest-keys lookup, as indices into keys.
            int[] nearestKeyIndices = this.keyboard.getNearestKeys(x, y);

            int keyCount = nearestKeyIndices.length;

            Log.d(TAG, "getKeyIndices: length: " + keyCount);

            for (int i = 0; i < keyCount; i++) {
                KeyboardLayout.Key key = keys[nearestKeyIndices[i]];

                // A key on an edge also accepts touches beyond that edge, as long as they are
                // within its opposite edge.
                boolean insideLeft = (key.edgeFlags & Keyboard.EDGE_LEFT) > 0;
                boolean insideRight = (key.edgeFlags & Keyboard.EDGE_RIGHT) > 0;
                boolean insideTop = (key.edgeFlags & Keyboard.EDGE_TOP) > 0;
                boolean insideBottom = (key.edgeFlags & Keyboard.EDGE_BOTTOM) > 0;

                // For example, with EDGE_LEFT set and x = -5 on a key at left 0 with width 100,
                // the first test fails but the second passes, so the touch counts as inside.
                if ((x >= key.left)
                        || ((insideLeft) && (x <= key.left + key.width))) {
                    insideLeft = true;
                } else {
                    insideLeft = false;
                }
                // The right test passes when x is left of the right edge, or, for a right-edge
                // key, when x is at or past its left edge.
                if ((x < key.left + key.width)
                        || ((insideRight) && (x >= key.left))) {
                    insideRight = true;
                } else {
                    insideRight = false;
                }
                // The top and bottom tests mirror the left and right tests.
                if ((y >= key.top)
                        || ((insideTop) && (y <= key.top + key.height))) {
                    insideTop = true;
                } else {
                    insideTop = false;
                }

                if ((y < key.top + key.height)
                        || ((insideBottom) && (y >= key.top))) {
                    insideBottom = true;
                } else {
                    insideBottom = false;
                }

                // A later candidate that contains the point replaces an earlier one.
                if ((insideLeft && insideRight) && (insideTop && insideBottom)) {
                    primaryIndex = nearestKeyIndices[i];
                }

                int dist = 0;
                // Without proximity correction every candidate has distance 0.
                if (this.proximityCorrection) {
                    dist = key.squaredDistanceFrom(x, y);
                }

                // Keys with codes at or below 32, such as space and the negative function codes,
                // can be the primary key but never the closest key or a nearby code.
                if (key.codes[0] <= 32) {
                    continue;
                }

                int codeCount = key.codes.length;

                // The strict comparison keeps the first of several equally distant keys.
                if (dist < closestKeyDist) {
                    closestKeyDist = dist;
                    closestKey = nearestKeyIndices[i];
                }
                if (allKeys == null) {
                    continue;
                }
                int j = 0;
                // Insertion keeps the list sorted. For example, with distances [5, 9, max...], a
                // key at 7 with two codes goes in at j = 1: the tail shifts two places and drops
                // off the end, giving [5, 7, 7, 9, ...].
                while (j < this.keyDistances.length) {
                    if (this.keyDistances[j] > dist) {
                        // Insert this key's codes, keeping the list sorted by distance
                        int shifted = j + codeCount;
                        System.arraycopy(this.keyDistances, j, this.keyDistances, shifted, -j - codeCount + this.keyDistances.length);
                        System.arraycopy(allKeys, j, allKeys, shifted, -j - codeCount + allKeys.length);
                        for (int c = 0; c < codeCount; c++) {
                            allKeys[(j + c)] = key.codes[c];
                            this.keyDistances[(j + c)] = dist;
                        }
                        break;
                    } else {
                        j++;
                    }
                }
            }
            // A key that contains the point wins over the closest key.
            return primaryIndex != noKey[0] ? primaryIndex : closestKey;
        } catch (Exception exception) {
            // On any exception the stack trace is printed and x is returned as the result.
            exception.printStackTrace();
            return x;
        }
    }

    /**
     * Creates the gesture detector and the message handler once, and both survive detach.
     * handleTouchEvent calls both, so this has to run before the first touch.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(getContext(), new KeyboardGestureListener(this));
            this.gestureDetector.setIsLongpressEnabled(true);
        }

        if (this.handler == null) {
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // Message 1 shows the preview for arg1 and 2 hides the preview text. Message 3
                    // repeats a key every 50 ms for as long as fireRepeatKey returns true. Message
                    // 4 opens the popup keyboard for the pressed key.
                    switch (message.what) {

                        case 1:
                            AppKeyboardView.this.showPreviewAt(message.arg1);

                            break;

                        case 2:
                            AppKeyboardView.this.previewText.setVisibility(View.INVISIBLE);

                            break;

                        case 3:
                            if (AppKeyboardView.this.fireRepeatKey()) {
                                // Each repeat posts the next one, so removing message 3 ends the
                                // chain.
                                sendMessageDelayed(Message.obtain(this, 3), 50L);

                            }

                            break;

                        case 4:
                            AppKeyboardView.this.openMiniKeyboardForPressedKey();
                            break;
                    }

                }
            };
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes both popups and stops queued repeat, long-press and show messages. A queued hide
        // can still run.
        if (this.previewPopup.isShowing()) {
            this.previewPopup.dismiss();
        }
        cancelPendingMessages();
        dismissMiniKeyboard();


        // Dropping the bitmap frees it, and drawBuffer allocates a new one on the next draw.
        this.buffer = null;
        this.bufferCanvas = null;
        this.miniKeyboardViews.clear();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the layout's total width, unless the offered width is less than that plus 10.
        // For example, a total of 1080 gives 1000 when 1000 is offered and 1080 when 1200 is
        // offered. Height is the layout's total height whatever the spec says.
        if (keyboard != null) {
            int height = keyboard.totalHeight;
            int width = keyboard.totalWidth;
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);


            if (specWidth < width + 10) {
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            }


            setMeasuredDimension(width, height);

        } else {
            // Before setKeyboard there is nothing to draw, so the view takes no space.
            setMeasuredDimension(0, 0);

        }


    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        KeyboardLayout keyboardLayout = this.keyboard;
        if (keyboardLayout != null) {
            // Rows wider than the new width are scaled down until keys and gaps fit. Narrower rows
            // keep their layout.
            int rowCount = keyboardLayout.rows.size();
            for (int r = 0; r < rowCount; r++) {
                KeyboardLayout.Row row = keyboardLayout.rows.get(r);

                int gaps = 0;
                int widths = 0;
                int keyCount = row.keys.size();
                for (int i = 0; i < keyCount; i++) {
                    KeyboardLayout.Key key = row.keys.get(i);
                    // Gaps are counted from the second key on, so the first key's gap is not part
                    // of the fit.
                    if (i > 0) {
                        gaps += key.horizontalGap;
                    }
                    widths += key.width;
                }
                // Shrink the row to fit the new width
                if (gaps + widths > width) {
                    // For example, width 1000 with three 400 px keys and 10 px gaps gives gaps 20,
                    // widths 1200 and scale 980/1200. Each width truncates to 326, and the lefts
                    // become 0, 336 and 672, since every key's own gap follows it.
                    float scale = (float) (width - gaps) / widths;
                    int left = 0;
                    for (int i = 0; i < keyCount; i++) {
                        KeyboardLayout.Key key = row.keys.get(i);
                        key.width = ((int) (key.width * scale));
                        key.left = left;
                        left += key.width + key.horizontalGap;
                    }
                }
            }
            // Total width follows the view even when no row was scaled.
            keyboardLayout.totalWidth = width;
        }
        // Drops the bitmap so the next draw allocates one at the new size.
        this.buffer = null;

    }

    /**
     * Whether the font at fontIndex gets accent popups on its letter keys and the dot key. Linear
     * search of a fixed list that is rebuilt on every call.
     */
    public final boolean hasAccentPopups(int fontIndex) {
        int[] knownCodes = new int[91];
        knownCodes[0] = 0;
        knownCodes[1] = 1;
        knownCodes[2] = 4;
        knownCodes[3] = 5;
        knownCodes[4] = 6;
        knownCodes[5] = 8;
        knownCodes[6] = 9;
        knownCodes[7] = 10;
        knownCodes[8] = 11;
        knownCodes[9] = 12;
        knownCodes[10] = 13;
        knownCodes[11] = 14;
        knownCodes[12] = 15;
        knownCodes[13] = 16;
        knownCodes[14] = 17;
        knownCodes[15] = 18;
        knownCodes[16] = 19;
        knownCodes[17] = 24;
        knownCodes[18] = 28;
        knownCodes[19] = 31;
        knownCodes[20] = 39;
        knownCodes[21] = 40;
        knownCodes[22] = 41;
        knownCodes[23] = 42;
        knownCodes[24] = 43;
        knownCodes[25] = 44;
        knownCodes[26] = 45;
        knownCodes[27] = 46;
        knownCodes[28] = 47;
        knownCodes[29] = 48;
        knownCodes[30] = 49;
        knownCodes[31] = 50;
        knownCodes[32] = 51;
        knownCodes[33] = 52;
        knownCodes[34] = 53;
        knownCodes[35] = 54;
        knownCodes[36] = 55;
        knownCodes[37] = 56;
        knownCodes[38] = 57;
        knownCodes[39] = 58;
        knownCodes[40] = 59;
        knownCodes[41] = 60;
        knownCodes[42] = 61;
        knownCodes[43] = 62;
        knownCodes[44] = 63;
        knownCodes[45] = 64;
        knownCodes[46] = 65;
        knownCodes[47] = 66;
        knownCodes[48] = 67;
        knownCodes[49] = 68;
        knownCodes[50] = 69;
        knownCodes[51] = 70;
        knownCodes[52] = 71;
        knownCodes[53] = 72;
        knownCodes[54] = 73;
        knownCodes[55] = 74;
        knownCodes[56] = 75;
        knownCodes[57] = 76;
        knownCodes[58] = 77;
        knownCodes[59] = 78;
        knownCodes[60] = 79;
        knownCodes[61] = 80;
        knownCodes[62] = 81;
        knownCodes[63] = 82;
        knownCodes[64] = 83;
        knownCodes[65] = 84;
        knownCodes[66] = 87;
        knownCodes[67] = 88;
        knownCodes[68] = 89;
        knownCodes[69] = 90;
        knownCodes[70] = 91;
        knownCodes[71] = 92;
        knownCodes[72] = 93;
        knownCodes[73] = 94;
        knownCodes[74] = 95;
        knownCodes[75] = 96;
        knownCodes[76] = 97;
        knownCodes[77] = 98;
        knownCodes[78] = 99;
        knownCodes[79] = 100;
        knownCodes[80] = 101;
        knownCodes[81] = 102;
        knownCodes[82] = 103;
        knownCodes[83] = 104;
        knownCodes[84] = 105;
        knownCodes[85] = 106;
        knownCodes[86] = 107;
        knownCodes[87] = 108;
        knownCodes[88] = 109;
        knownCodes[89] = 110;
        knownCodes[90] = 111;

        // Stops at the first match. For example, index 4 matches the third entry and returns true,
        // while index 2 runs off the end and returns false.
        for (int k = 0; ; k++) {
            if (k >= knownCodes.length) {
                return false;
            }
            if (knownCodes[k] == fontIndex) {
                return true;
            }
        }
    }

    /**
     * Switches to a new layout: ends any preview on the old one, stops queued messages, copies the
     * keys and reapplies the current theme to them. Touch stays suppressed until the next down, so
     * the rest of the gesture that caused the switch is ignored.
     */
    public void setKeyboard(KeyboardLayout keyboardLayout) {
        if (this.keyboard != null) {
            showPreview(noKey[0]);
        }
        cancelPendingMessages();
        this.keyboard = keyboardLayout;
        List keyList = keyboardLayout.keys;
        // keys has to be set before updateProximityThreshold and applyTheme, because both read it.
        this.keys = ((KeyboardLayout.Key[]) keyList.toArray(new KeyboardLayout.Key[keyList.size()]));


        Log.d(TAG, "setKeyboard: mKeys.length: " + keys.length);
        // Size can change with the layout, so measuring runs again.
        requestLayout();

        this.keysDirty = true;
        updateProximityThreshold(keyboardLayout);
        this.miniKeyboardViews.clear();
        this.suppressTouch = true;
        applyTheme(theme.themeId);
    }

    /**
     * Builds and shows the popup keyboard above popupKey and returns true once it is shown. A key
     * without a popup layout or without popup characters returns false.
     */
    public boolean openMiniKeyboard(KeyboardLayout.Key popupKey) {
        int popupResId = popupKey.popupResId;

        if (popupResId != 0 && popupKey.popupCharacters.size() > 0) {

            KeyboardLayout miniKeyboard;
            performKeyHaptic();

            // Clearing first makes the lookup below return null, so each call inflates and builds
            // a fresh container.
            miniKeyboardViews.clear();

            this.miniKeyboardContainer = this.miniKeyboardViews.get(popupKey);

            if (miniKeyboardContainer == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The popup layout has to contain a view of this class with the id
                // appKeyboardView.
                this.miniKeyboardContainer = layoutInflater.inflate(this.miniKeyboardLayoutRes, null);
                this.miniKeyboardView = ((AppKeyboardView) this.miniKeyboardContainer.findViewById(R.id.appKeyboardView));
                // Keys from the mini view go to this view's listener and close the popup. A press
                // there swaps the mini key's background to the theme's selectedKeyColor drawable.
                this.miniKeyboardView.setOnKeyboardActionListener(new KeyboardActionListener() {
                    @Override
                    public void onKey(int[] codes, int keyIndex) {
                        // Forwards to this view's listener, so keys typed in the popup reach the
                        // same receiver as keys on the main view.
                        listener.onKey(codes, keyIndex);
                        dismissMiniKeyboard();
                    }

                    @Override
                    public void onKeys(int[] codes, int[] nearbyCodes) {
                        listener.onKeys(codes, nearbyCodes);
                        dismissMiniKeyboard();
                    }

                    @Override
                    public void onPress(int code, int keyIndex) {
                        Log.d("onPress mini keyboard", "onPress: " + keyIndex);
                        // keyIndex indexes the popup view's own keys, not this view's keys.
                        miniKeyboardView.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(),
                                theme.selectedKeyColor, null);
                        miniKeyboardView.invalidateKey(keyIndex);

                    }

                    @Override
                    public void onText(CharSequence text) {
                    }

                });

                if (popupKey.popupCharacters.size() <= 0) {
                    miniKeyboard = new KeyboardLayout(getContext(), popupResId);
                } else if (popupKey.codes[0] == 46) {
                    Context popupContext = getContext();
                    ArrayList<ArrayList<Integer>> popupCharacters = popupKey.popupCharacters;
                    // This view's side padding counts against the screen width when lines wrap.
                    int horizontalPadding = getPaddingLeft() + getPaddingRight();
                    miniKeyboard = new KeyboardLayout(popupContext, popupResId);
                    // Width grows to the widest line during the loop.
                    miniKeyboard.totalWidth = 0;
                    KeyboardLayout.Row row = new KeyboardLayout.Row(miniKeyboard);
                    row.rowHeight = miniKeyboard.defaultHeight;
                    row.keyWidth = miniKeyboard.defaultWidth;
                    row.horizontalGap = miniKeyboard.defaultHorizontalGap;
                    row.verticalGap = miniKeyboard.defaultVerticalGap;
                    // All popup keys share one row, whose edge flags let each key accept touches
                    // above and below it.
                    row.edgeFlags = Keyboard.EDGE_TOP | Keyboard.EDGE_BOTTOM;
                    int y = 0;
                    int column = 0;
                    int x = 0;
                    for (int i = 0; i < popupCharacters.size(); i++) {
                        ArrayList<Integer> codeList = popupCharacters.get(i);
                        int size = codeList.size();
                        int[] codes = new int[size];
                        for (int c = 0; c < codeList.size(); c++) {
                            codes[c] = codeList.get(c).intValue();
                        }
                        // An entry with several codes takes a label built by KeyLabels. A single
                        // code of five or more decimal digits, 10000 and up, takes
                        // KeyLabels.codeToLabel. Smaller codes show as that char, so 97 shows as
                        // a.
                        String label = size > 1 ? KeyLabels.codesToLabel(codes).toString()
                                : String.valueOf(codes[0]).length() >= 5 ? KeyLabels.codeToLabel(codes[0])
                                : String.valueOf((char) codes[0]);
                        // Wrapping depends on width alone, since column cannot reach
                        // Integer.MAX_VALUE here. A key starts a new line when its default width
                        // would pass screenWidth minus this view's horizontal padding.
                        if (column >= Integer.MAX_VALUE
                                || miniKeyboard.defaultWidth + x + horizontalPadding > miniKeyboard.screenWidth) {
                            // For example, with screen width 1080, default width 100 and no
                            // padding or gaps, keys go at x 0 to 900. When x reaches 1000, 100 +
                            // 1000 > 1080 wraps to the next line, giving ten keys per line.
                            y += miniKeyboard.defaultVerticalGap + miniKeyboard.defaultHeight;
                            x = 0;
                            column = 0;
                        }
                        KeyboardLayout.Key key = new KeyboardLayout.Key(row);
                        key.left = x;
                        key.top = y;
                        key.label = label;
                        key.background = ResourcesCompat.getDrawable(popupContext.getResources(),
                                R.drawable.key_default_background, null);
                        // Keys of the period popup send only the last code of their entry
                        key.codes = new int[]{codes[size - 1]};
                        column++;
                        // Advances by the width and gap the key took from its row.
                        x = key.width + key.horizontalGap + x;
                        miniKeyboard.keys.add(key);
                        row.keys.add(key);
                        if (x > miniKeyboard.totalWidth) {
                            miniKeyboard.totalWidth = x;
                        }
                    }
                    // Height is the last line's top plus one key height. For example, two lines of
                    // 120 px with no gap give 240.
                    miniKeyboard.totalHeight = y + miniKeyboard.defaultHeight;
                    miniKeyboard.rows.add(row);
                } else {
                    Context popupContext = getContext();
                    ArrayList<ArrayList<Integer>> popupCharacters = popupKey.popupCharacters;
                    int horizontalPadding = getPaddingLeft() + getPaddingRight();
                    miniKeyboard = new KeyboardLayout(popupContext, popupResId);
                    miniKeyboard.totalWidth = 0;
                    KeyboardLayout.Row row = new KeyboardLayout.Row(miniKeyboard);
                    row.rowHeight = miniKeyboard.defaultHeight;
                    row.keyWidth = miniKeyboard.defaultWidth;
                    row.horizontalGap = miniKeyboard.defaultHorizontalGap;
                    row.verticalGap = miniKeyboard.defaultVerticalGap;
                    row.edgeFlags = Keyboard.EDGE_TOP | Keyboard.EDGE_BOTTOM;
                    int y = 0;
                    int column = 0;
                    int x = 0;
                    for (int i = 0; i < popupCharacters.size(); i++) {
                        ArrayList<Integer> codeList = popupCharacters.get(i);
                        int size = codeList.size();
                        int[] codes = new int[size];
                        for (int c = 0; c < codeList.size(); c++) {
                            codes[c] = codeList.get(c).intValue();
                        }
                        String label = size > 1 ? KeyLabels.codesToLabel(codes).toString()
                                : String.valueOf(codes[0]).length() >= 5 ? KeyLabels.codeToLabel(codes[0])
                                : String.valueOf((char) codes[0]);
                        if (column >= Integer.MAX_VALUE
                                || miniKeyboard.defaultWidth + x + horizontalPadding > miniKeyboard.screenWidth) {
                            y = miniKeyboard.defaultVerticalGap + miniKeyboard.defaultHeight + y;
                            column = 0;
                            x = 0;
                        }
                        KeyboardLayout.Key key = new KeyboardLayout.Key(row);
                        key.left = x;
                        key.top = y;
                        key.label = label;
                        key.codes = codes;
                        key.background = ResourcesCompat.getDrawable(popupContext.getResources(),
                                R.drawable.key_default_background, null);
                        column++;
                        x += key.width + key.horizontalGap;
                        miniKeyboard.keys.add(key);
                        row.keys.add(key);
                        if (x > miniKeyboard.totalWidth) {
                            miniKeyboard.totalWidth = x;
                        }
                    }
                    miniKeyboard.totalHeight = y + miniKeyboard.defaultHeight;
                    miniKeyboard.rows.add(row);
                }

                // Load the popup keyboard into the mini view with this view's theme
                AppKeyboardView miniView = this.miniKeyboardView;
                int themeId = this.theme.themeId;
                if (miniView.keyboard != null) {
                    miniView.showPreview(noKey[0]);
                }
                miniView.cancelPendingMessages();
                miniView.keyboard = miniKeyboard;
                List miniKeyList = miniKeyboard.keys;
                miniView.keys = ((KeyboardLayout.Key[]) miniKeyList.toArray(new KeyboardLayout.Key[miniKeyList.size()]));
                miniView.requestLayout();
                miniView.keysDirty = true;
                miniView.updateProximityThreshold(miniKeyboard);
                miniView.miniKeyboardViews.clear();
                miniView.suppressTouch = true;
                miniView.applyTheme(themeId);
                // Previews of popup keys then anchor in this view's window.
                this.miniKeyboardView.setPopupParent(this);
                // Measured at most this view's size. The measured size sets both the popup's size
                // and its position.
                this.miniKeyboardContainer.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
                this.miniKeyboardViews.put(popupKey, this.miniKeyboardContainer);
            } else {
                this.miniKeyboardView = ((AppKeyboardView) this.miniKeyboardContainer.findViewById(R.id.appKeyboardView));
            }

            // The popup's right edge lines up with the key's right edge and its bottom with the
            // key's top. For example, with a key at left 900 and width 100, a 400 by 150 container
            // and key top 200, x = 600 and y = 50 before padding and window location are added.
            getLocationInWindow(this.windowLocation);
            this.miniKeyboardX = popupKey.left;
            this.miniKeyboardY = popupKey.top;
            this.miniKeyboardX += popupKey.width - this.miniKeyboardContainer.getMeasuredWidth();
            this.miniKeyboardY -= this.miniKeyboardContainer.getMeasuredHeight();
            int popupX = this.miniKeyboardContainer.getPaddingRight() + this.miniKeyboardX + this.windowLocation[0];
            int popupY = this.miniKeyboardContainer.getPaddingBottom() + this.miniKeyboardY + this.windowLocation[1];
            // These offsets are for the popup view's previews, and a negative x is clamped to 0.
            // The popup itself is shown at the unclamped popupX.
            this.miniKeyboardView.popupOffsetX = popupX < 0 ? 0 : popupX;
            this.miniKeyboardView.popupOffsetY = popupY;
            if (this.miniKeyboardView.previewPopup.isShowing()) {
                this.miniKeyboardView.previewPopup.dismiss();
            }

            // Popup labels follow the main keyboard's shift state.
            this.miniKeyboardView.setShifted(this.keyboard != null ? this.keyboard.modifierState : false);
            this.miniKeyboardPopup.setContentView(this.miniKeyboardContainer);
            this.miniKeyboardPopup.setWidth(this.miniKeyboardContainer.getMeasuredWidth());
            this.miniKeyboardPopup.setHeight(this.miniKeyboardContainer.getMeasuredHeight());
            // NO_GRAVITY makes popupX and popupY window coordinates.
            this.miniKeyboardPopup.showAtLocation(this, Gravity.NO_GRAVITY, popupX, popupY);
            this.miniKeyboardShowing = true;
            // Repaints so drawBuffer adds the dim overlay now that miniKeyboardShowing is set.
            invalidateKeys();
            return true;
        } else {
            return false;
        }


    }

    /**
     * Single-pointer touch state machine behind onTouchEvent. secondary marks events synthesized
     * for multi-touch. Returns false only when no key is at the point, unless the event is an up
     * or a cancel, which ends the press on the key last pressed.
     */
    public final boolean handleTouchEvent(MotionEvent event, boolean secondary) {

        Log.d(TAG, "onModifiedTouchEvent: ");


        int x = (int) event.getX();
        int y = (int) event.getY();

        // For example, with a correction of -10, y = 50 becomes 40 but y = 5 stays 5, so this
        // shift never takes y below 0.
        if (y >= -this.verticalCorrection) {
            y += this.verticalCorrection;
        }
        int action = event.getAction();
        long eventTime = event.getEventTime();
        // No nearby codes are gathered here; dispatchKey gathers them on release.
        int keyIndex = getKeyIndices(x, y, null);

        Log.d(TAG, "onModifiedTouchEvent: keyIndices: " + keyIndex);

        this.multiTouch = secondary;

        // An up or cancel outside every key ends the press on the key last pressed, so the release
        // handling below still runs. Any other event there returns.
        if ((keyIndex < 0) || (keyIndex >= this.keys.length)) {
            // For example, lifting the finger in a gap between keys still releases
            // pressedKeyIndex.
            if ((action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) || (this.pressedKeyIndex < 0) || (this.pressedKeyIndex >= this.keys.length)) {
                return false;
            }
            keyIndex = this.pressedKeyIndex;
        }

        Log.d(TAG, "onModifiedTouchEvent: " + keys.toString());

        KeyboardLayout.Key key = this.keys[keyIndex];

        // While suppressTouch is set, moves and ups are consumed and ignored until the next down.
        if (this.suppressTouch && (action != MotionEvent.ACTION_DOWN) && (action != MotionEvent.ACTION_CANCEL)) {
            return true;
        }
        // When the detector consumes the event, the preview, the repeat and the long press are all
        // cancelled and nothing is sent.
        if (this.gestureDetector.onTouchEvent(event)) {
            showPreview(noKey[0]);
            this.handler.removeMessages(3);
            this.handler.removeMessages(4);
            return true;
        }
        // While the popup keyboard is open, only cancel is handled here.
        if ((this.miniKeyboardShowing)
                && (action != MotionEvent.ACTION_CANCEL)) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            this.suppressTouch = false;
            // Down resets hold tracking and records the press.
            this.downX = x;
            this.downY = y;
            this.keyHoldTime = 0L;
            this.holdTime = 0L;
            this.previousKeyIndex = noKey[0];
            this.pressedKeyIndex = keyIndex;
            this.lastEventTime = (this.downTime = event.getEventTime());

            if (keyIndex != noKey[0]) {
                int[] codes = this.keys[keyIndex].codes;

                // On keys with several codes, presses on the same key less than 800 ms apart
                // advance tapIndex. -1 marks the first tap. dispatchKey sets it to 0, and every
                // later tap deletes the previous character before sending.
                if (codes.length > 1) {
                    this.multiTapPending = true;

                    // For example, lastPressTime 1000 with a down at 1500 on the same key advances
                    // tapIndex. With three codes, tapIndex runs 0, 1, 2, 0.
                    if ((eventTime < 800L + this.lastPressTime) && (keyIndex == this.lastKeyIndex)) {
                        this.tapIndex = ((1 + this.tapIndex) % codes.length);
                    } else {
                        this.tapIndex = -1;
                    }

                } else if ((eventTime > 800L + this.lastPressTime) || (keyIndex != this.lastKeyIndex)) {
                    resetMultiTap();
                }
            }

            // onPress runs before any repeat, so listeners see the press before the first repeated
            // key.
            this.listener.onPress(keyIndex != noKey[0] ? this.keys[keyIndex].codes[0] : 0, keyIndex);
            if ((this.pressedKeyIndex >= 0)
                    && (this.keys[this.pressedKeyIndex].repeatable)) {
                this.repeatKeyIndex = this.pressedKeyIndex;
                // A repeatable key is sent at once by fireRepeatKey, then again after 400 ms and
                // every 50 ms after that. Because repeatKeyIndex stays set, release skips
                // dispatchKey, so the key is not sent once more on up.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(3), 400L);
                fireRepeatKey();
                // If anything during the first repeat set suppressTouch, such as a setKeyboard
                // call from the listener, the repeat index is cleared and the queued repeat then
                // stops.
                if (this.suppressTouch) {
                    this.repeatKeyIndex = noKey[0];
                }
            } else {
                this.repeatKeyIndex = noKey[0];
            }
            if (this.pressedKeyIndex != noKey[0]) {
                // The long press opens the popup after 700 ms, unless an up, a cancel or a
                // consumed gesture removes message 4 first.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(4, event), 700L);
            }

            // Icon keys and keys with negative codes show a pressed background. Text keys keep
            // their background and rely on the preview.
            if (key.icon != null || key.codes[0] < 0) {

                if (theme.themeId == 15) {

                    this.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_selected_background_neon, null);

                } else if (theme.themeId == 28) {

                    this.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_selected_background, null);

                } else if (theme.themeId == 29) {

                    this.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_selected_background, null);

                } else {
                    this.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), theme.selectedKeyColor, null);
                }
            }


            showPreview(keyIndex);
            Log.d("Touch Action", "Down: " + keyIndex);
            // Both fields record the down key: downKeyIndex is the key sent on up, and
            // downPressKeyIndex is the key whose background is restored.
            this.downKeyIndex = keyIndex;
            this.downPressKeyIndex = keyIndex;

        } else if (action == MotionEvent.ACTION_UP) {
            // Up stops the repeat, the long press and any queued preview show.
            cancelPendingMessages();
            // On the same key, the time since the last event is added. On a different key, the
            // time spent on the old key is kept in keyHoldTime.
            if (keyIndex == this.pressedKeyIndex) {
                this.holdTime += eventTime - this.lastEventTime;
            } else {
                resetMultiTap();
                this.previousKeyIndex = this.pressedKeyIndex;
                this.keyHoldTime = this.holdTime + eventTime - this.lastEventTime;
                this.pressedKeyIndex = keyIndex;
                this.holdTime = 0L;
            }
            // A quick slide just before lifting counts as the previous key. For example, 300 ms on
            // A and then 40 ms on B puts pressedKeyIndex back to A, and the down point is used for
            // nearby codes.
            if (this.holdTime < this.keyHoldTime) {
                if ((this.holdTime < 70L)
                        && (this.previousKeyIndex != noKey[0])) {
                    this.pressedKeyIndex = this.previousKeyIndex;
                    x = this.downX;
                    y = this.downY;
                }
            }

            showPreview(noKey[0]);
            Arrays.fill(this.keyStates, noKey[0]);

            // Nothing is sent for a repeating key, while the popup is open, under suppressTouch,
            // or when this down was already sent.
            if ((this.repeatKeyIndex == noKey[0])
                    && (!this.miniKeyboardShowing)
                    && (!this.suppressTouch)
                    && (this.downKeyIndex != -1)) {
                dispatchKey(this.downKeyIndex, x, y, eventTime);
                this.downKeyIndex = -1;
            }
            // Restores the background swapped in on down, on the key pressed then, wherever the
            // finger lifts. Themes 15, 28 and 29 changed only icon and function keys; the other
            // themes reset this key to the keyBackgroundResId drawable.
            keyIndex = this.downPressKeyIndex;
            key = this.keys[keyIndex];
            if (theme.themeId == 15) {

                if (key.icon != null || key.codes[0] < 0) {
                    keys[keyIndex].background = KeyLabels.getKeyBackgroundNeon(keyIndex, this.context);
                }

            } else if (theme.themeId == 28) {

                if (key.icon != null || key.codes[0] < 0) {
                    keys[keyIndex].background = KeyLabels.getKeyBackgroundFilled(keyIndex, this.context);
                }

            } else if (theme.themeId == 29) {

                if (key.icon != null || key.codes[0] < 0) {
                    keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_theme_29_key_background_4, null);
                }

            } else {
                this.keys[keyIndex].background = ResourcesCompat.getDrawable(getResources(), theme.keyBackgroundResId, null);
            }
            invalidateKey(keyIndex);
            // Repeat ends here even when dispatch was skipped.
            this.repeatKeyIndex = noKey[0];

            Log.d("Touch Action", "Up: " + keyIndex);

        } else if (action == MotionEvent.ACTION_MOVE) {

            if (keyIndex != noKey[0]) {
                if (this.pressedKeyIndex == noKey[0]) {
                    this.pressedKeyIndex = keyIndex;
                    this.holdTime = (eventTime - this.downTime);
                } else if (keyIndex == this.pressedKeyIndex) {
                    // Staying on the key moves the preview there and makes it the key sent on up.
                    // Sliding to B therefore takes two moves: the first switches pressedKeyIndex
                    // to B, and the next move on B moves the preview and downKeyIndex.
                    this.holdTime += eventTime - this.lastEventTime;
                    if (this.downKeyIndex != -1) {
                        showPreview(this.pressedKeyIndex);
                        this.downKeyIndex = this.pressedKeyIndex;
                    }

                } else if (this.repeatKeyIndex == noKey[0]) {
                    // Sliding to another key while not repeating makes the old key
                    // previousKeyIndex and the last point the new down point.
                    resetMultiTap();
                    this.previousKeyIndex = this.pressedKeyIndex;
                    this.downX = this.lastX;
                    this.downY = this.lastY;
                    this.keyHoldTime = this.holdTime + eventTime - this.lastEventTime;
                    this.pressedKeyIndex = keyIndex;
                    this.holdTime = 0L;
                }
            }
            // Every move updates the clock that holdTime is measured from.
            this.lastEventTime = eventTime;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel drops all pending work, closes the popup keyboard and ignores the rest of the
            // gesture.
            cancelPendingMessages();
            dismissMiniKeyboard();
            this.suppressTouch = true;
            showPreview(noKey[0]);
            // Applying the theme again gives the key pressed on down its resting background.
            applyTheme(theme.themeId);
            // pressedKeyIndex may be out of range, and invalidateKey ignores such an index.
            invalidateKey(this.pressedKeyIndex);
            Log.d("Touch Action", "Up: " + this.pressedKeyIndex);
        }
        // Stored after correction, so a later slide records corrected coordinates.
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    public boolean setShifted(boolean shifted) {
        // Returns true and repaints only when a layout is set and setModifierState returns true.
        if ((this.keyboard != null) && (this.keyboard.setModifierState(shifted))) {
            invalidateKeys();
            return true;
        }
        return false;
    }

    /**
     * For example, codes [97] with extra 98 give [97, 98]. An extra code of 0 or below is left
     * out.
     */
    public final ArrayList<Integer> buildCodeList(int[] codes, int extraCode) {
        ArrayList<Integer> codeList = new ArrayList<>();

        for (int code : codes) {
            codeList.add(Integer.valueOf(code));
        }
        if (extraCode > 0) {
            codeList.add(Integer.valueOf(extraCode));
        }

        return codeList;
    }

    /**
     * Sets the squared threshold from the average of each key's smaller side plus its gap, times
     * 1.4. For example, ten 100 by 150 keys with 10 px gaps give a sum of 1100 and an average of
     * 110; times 1.4 that is 154, and squared 23716.
     */
    public final void updateProximityThreshold(KeyboardLayout keyboardLayout) {
        KeyboardLayout.Key[] keys;
        if (keyboardLayout == null
                || (keys = this.keys) == null) {
            return;
        }

        int keyCount = keys.length;
        int dimensionSum = 0;

        for (KeyboardLayout.Key key : keys) {
            dimensionSum += Math.min(key.width, key.height) + key.horizontalGap;
        }
        // An empty key array, or a sum that went below zero, leaves the threshold unchanged.
        if ((dimensionSum < 0) || (keyCount == 0)) return;
        this.proximityThreshold = (int) (dimensionSum * 1.4F / keyCount);
        this.proximityThreshold *= this.proximityThreshold;
    }

    /**
     * Sends one key to the listener and stamps lastKeyIndex and lastPressTime for the multi-tap
     * window. Indices out of range send nothing.
     */
    public void dispatchKey(int keyIndex, int x, int y, long eventTime) {
        if (keyIndex != noKey[0] && keyIndex < this.keys.length) {
            KeyboardLayout.Key key = this.keys[keyIndex];
            // Keys with output text send it through onText, followed by onKey with the noKey
            // codes.
            if (key.outputText != null) {
                this.listener.onText(key.outputText);
                this.listener.onKey(noKey, keyIndex);
            } else {

                // Nearby codes come sorted by distance, and unused slots stay at -1.
                int[] nearbyCodes = new int[60];
                Arrays.fill(nearbyCodes, noKey[0]);

                getKeyIndices(x, y, nearbyCodes);

                // The first tap of a multi-tap key sets tapIndex to 0 and sends nothing extra.
                // Each later tap deletes the previous character first.
                if (this.multiTapPending) {
                    if (this.tapIndex != -1) {
                        this.listener.onKeys(KeyboardLayout.DELETE_KEY_CODES, defaultKeyCodes);
                    } else {
                        this.tapIndex = 0;
                    }
                }

                // onKeys runs before onKey, and both get the key's full code list.
                this.listener.onKeys(key.codes, nearbyCodes);

                this.listener.onKey(key.codes, keyIndex);
            }
            this.lastKeyIndex = keyIndex;
            this.lastPressTime = eventTime;
        }
    }

    public void dismissMiniKeyboard() {
        // Only an open popup is closed, and the repaint removes the dim overlay.
        if (this.miniKeyboardPopup.isShowing()) {
            this.miniKeyboardPopup.dismiss();
            this.miniKeyboardShowing = false;
            invalidateKeys();
        }
    }

    public KeyboardLayout getKeyboard() {
        return this.keyboard;
    }

    public AppKeyboardView.KeyboardActionListener getOnKeyboardActionListener() {
        return listener;
    }

    public void performKeyHaptic() {
        // FLAG_IGNORE_GLOBAL_SETTING asks for feedback even when the system haptic setting is off.
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    public void invalidateKeys() {
        // Marks the whole view dirty. The buffer is repainted on the next onDraw, not here.
        dirtyRect.union(0, 0, getWidth(), getHeight());
        dirtyBuffer = true;
        invalidate();
    }

    /**
     * Redraws one key into the buffer straight away, then invalidates only its area. Setting
     * invalidatedKey lets drawBuffer skip other keys when the dirty area lies within this key.
     * Indices out of range are ignored.
     */
    public void invalidateKey(int keyIndex) {
        KeyboardLayout.Key[] keys = this.keys;
        if ((keys != null) && (keyIndex >= 0) && (keyIndex < keys.length)) {
            KeyboardLayout.Key key = keys[keyIndex];
            invalidatedKey = key;
            dirtyRect.union(key.left, key.top,
                    key.left + key.width, key.top + key.height);
            // Repaints the buffer now, so invalidate only has to copy the key's area.
            drawBuffer();
            invalidate(key.left, key.top,
                    key.left + key.width, key.top + key.height);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click this view receives closes the popup keyboard.
        dismissMiniKeyboard();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Repaints the buffer only when it is marked dirty or missing, then copies it to the
        // screen.
        if (this.dirtyBuffer || this.buffer == null || this.keysDirty) {
            drawBuffer();
        }
        canvas.drawBitmap(this.buffer, 0.0F, 0.0F, null);
    }

    /**
     * With touch exploration on, single-pointer hover events are rewritten as touches: hover move
     * as move, hover enter as down, hover exit as up. Exploring a key therefore presses it. Other
     * hover events are consumed without action.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if ((this.accessibilityManager.isTouchExplorationEnabled()) && (event.getPointerCount() == 1)) {

            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    event.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    event.setAction(MotionEvent.ACTION_UP);
                    break;
            }
            // The event object itself is changed before it goes through the usual touch path.
            return onTouchEvent(event);
        }
        // Without touch exploration, or with more than one pointer, the hover is consumed and
        // ignored.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        long eventTime = event.getEventTime();
        boolean result = false;

        // A change in pointer count is turned into synthetic single-pointer events.
        if (pointerCount != this.lastPointerCount) {

            if (pointerCount == 1) {

                // Back at one pointer, a down is rebuilt at pointer 0 and an up is passed on as
                // secondary. Any other action at that moment returns false.
                if (action == MotionEvent.ACTION_DOWN) {
                    MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN,
                            event.getX(), event.getY(), event.getMetaState());
                    result = handleTouchEvent(downEvent, false);
                    downEvent.recycle();
                }
                if (action == MotionEvent.ACTION_UP) {
                    result = handleTouchEvent(event, true);
                }
            } else {
                // A second pointer came down: release the first touch and press at the new pointer
                handleTouchEvent(MotionEvent.obtain(eventTime, eventTime,
                        MotionEvent.ACTION_UP, this.touchX, this.touchY, event.getMetaState()), true);
                // The second pointer's position becomes the new press.
                MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime,
                        MotionEvent.ACTION_DOWN, event.getX(1), event.getY(1),
                        event.getMetaState());
                result = handleTouchEvent(downEvent, false);
                downEvent.recycle();
            }
        } else if (pointerCount == 1) {
            result = handleTouchEvent(event, false);
            this.touchX = event.getX();
            this.touchY = event.getY();
        } else if (action != MotionEvent.ACTION_MOVE) {
            MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP,
                    event.getX(1), event.getY(1), event.getMetaState());
            result = handleTouchEvent(upEvent, true);
        }
        // Compared on the next event to detect a change in pointer count.
        this.lastPointerCount = pointerCount;
        return result;
    }

    /**
     * Repaints the keys that fall inside dirtyRect into the buffer bitmap. A new or resized buffer
     * first marks the whole view dirty.
     */
    public final void drawBuffer() {


        if ((this.buffer == null) || (this.keysDirty)) {
            // Reallocates when the buffer is missing, or when keys changed and the size differs.
            // Each side is at least 1 px, since a bitmap cannot have a zero side.
            if ((this.buffer == null) || ((this.keysDirty) && ((this.buffer.getWidth() != getWidth()) || (this.buffer.getHeight() != getHeight())))) {

                this.buffer = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                this.bufferCanvas = new Canvas(this.buffer);
            }


            // The whole view is marked dirty, so every key is painted into the new or reused
            // buffer.
            invalidateKeys();
            this.keysDirty = false;
        }

        // Without a layout nothing is drawn and the dirty flags stay set.
        if (this.keyboard != null) {
            this.bufferCanvas.save();
            Canvas canvas = this.bufferCanvas;
            // The clip limits all painting, including the clear below, to the dirty area.
            canvas.clipRect(this.dirtyRect);

            Paint paint = this.paint;
            Rect clipRegion = this.clipBounds;
            Rect padding = this.keyPadding;

            KeyboardLayout.Key[] keys = this.keys;

            KeyboardLayout.Key invalidatedKey = this.invalidatedKey;

            paint.setColor(textColor);

            labelTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.key_text_size);

            // Only the invalidated key is redrawn when the clip lies within it
            boolean drawSingleKey;
            if ((invalidatedKey != null) && (canvas.getClipBounds(clipRegion))
                    && (invalidatedKey.left <= clipRegion.left)
                    && (invalidatedKey.top <= clipRegion.top)
                    && (invalidatedKey.left + invalidatedKey.width >= clipRegion.right)
                    && (invalidatedKey.top + invalidatedKey.height >= clipRegion.bottom)) {
                drawSingleKey = true;
            } else {
                drawSingleKey = false;
            }

            // Clears the clipped area to transparent before keys are painted.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            int keyCount = keys.length;

            for (int i = 0; i < keyCount; ++i) {
                KeyboardLayout.Key key = keys[i];


                if (drawSingleKey && invalidatedKey != key) {
                    continue;
                }

                String label = null;
                // The drawable state comes from the key, so its pressed and on states show through
                // the background.
                int[] drawableState = key.getCurrentDrawableState();
                Drawable background = key.background;
                // Every key needs its background set, which applyTheme does, before it can be
                // drawn.
                background.setState(drawableState);
                if (key.label != null) {
                    label = toDisplayLabel(key.label).toString();
                }


                Rect bounds = background.getBounds();
                // Background bounds are reset to the key size only when they differ. The
                // background is then drawn at the key's origin by translating the canvas.
                if ((key.width != bounds.right) || (key.height != bounds.bottom)) {
                    background.setBounds(0, 0, key.width, key.height);
                }

                canvas.translate(key.left, key.top);
                background.draw(canvas);


                if (label != null) {
                    // Labels longer than one character use keyTextSize on single-code keys and
                    // labelTextSize on multi-code keys. One-character labels use labelTextSize.
                    if (label.length() > 1) {

                        if (key.codes.length < 2) {
                            paint.setTextSize(keyTextSize);
                        } else {
                            paint.setTextSize(labelTextSize);
                        }


                    } else {


                        paint.setTextSize(labelTextSize);
                    }


                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setColor(key.textColor);
                    // The shadow applies to the label only and is cleared right after drawing.
                    paint.setShadowLayer(shadowRadius, 0.0F, 0.0F, shadowColor);


                    // For example, a 100 by 120 key with 10 px of padding all round gives centerX
                    // 50 and centerY 50. With text size 40 and descent 10, the baseline is 50 + 15
                    // + 10 = 75.
                    float centerX = (float) ((key.width - padding.left - padding.right) / 2 + padding.left);
                    float centerY = (float) ((key.height - padding.top - padding.bottom) / 2);
                    canvas.drawText(label, centerX, centerY + (paint.getTextSize() - paint.descent()) / 2.0F + padding.top, paint);
                    paint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                }

                if (key.icon != null) {
                    // Icons are centered inside the padding at their intrinsic size. For example,
                    // a 48 px icon on a 100 px key with 10 px sides lands at x 26.
                    int iconX = (key.width - padding.left - padding.right - key.icon.getIntrinsicWidth()) / 2 + padding.left;
                    int iconY = (key.height - padding.top - padding.bottom - key.icon.getIntrinsicHeight()) / 2 + padding.top;



                    canvas.translate(iconX, iconY);


                    key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());

                    getContext().getTheme().resolveAttribute(R.color.colorWhite, new TypedValue(), true);

                    key.icon.draw(canvas);
                    canvas.translate(-iconX, -iconY);
                }
                // Undoing the translation returns the canvas to view coordinates for the next key.
                canvas.translate(-key.left, -key.top);

            }

            // Cleared so the next pass does not limit itself to this key.
            this.invalidatedKey = null;
            if (miniKeyboardShowing) {

                // For example, dimAlpha 0.5 gives 127, and 127 shifted into the alpha byte makes a
                // half-transparent black overlay.
                int alpha = (int) (this.dimAlpha * 255.0F);
                paint.setColor(alpha << 24);

                canvas.drawRect(0.0F, 0.0F, (float) getWidth(), (float) getHeight(), paint);
            }

            this.bufferCanvas.restore();
            // The flags reset only after a pass that had a layout.
            this.dirtyBuffer = false;
            this.dirtyRect.setEmpty();
        }

    }

    public void setKeyBackground(Drawable drawable) {
        // drawBuffer paints each key's own background, which applyTheme sets, not this field.
        this.keyBackground = drawable;
    }

    public void setOnKeyboardActionListener(AppKeyboardView.KeyboardActionListener keyboardActionListener) {
        this.listener = keyboardActionListener;
    }

    public void setPopupParent(View view) {
        // Anchor view for showAtLocation in showPreviewAt.
        this.popupParent = view;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setProximityCorrectionEnabled(boolean proximityCorrection) {
        // Turns on squared-distance ranking in getKeyIndices.
        this.proximityCorrection = proximityCorrection;
    }

    public void setVerticalCorrection(int verticalCorrection) {
    }

    /**
     * Runs from message 4, 700 ms after a down. On success, touch is suppressed so the up of the
     * same gesture sends nothing from this view, and the preview is hidden.
     */
    public final boolean openMiniKeyboardForPressedKey() {
        if (this.miniKeyboardLayoutRes != 0) {
            if (this.pressedKeyIndex >= 0 && this.pressedKeyIndex < this.keys.length) {
                boolean opened = openMiniKeyboard(this.keys[this.pressedKeyIndex]);
                if (opened) {
                    this.suppressTouch = true;
                    showPreview(noKey[0]);
                }

                return opened;
            }
        }
        return false;

    }

    public final void cancelPendingMessages() {
        // Removes repeat, long-press and show messages, but leaves a queued hide (message 2) to
        // run. Before attach there is no handler, and the call does nothing.
        if (this.handler != null) {
            this.handler.removeMessages(3);
            this.handler.removeMessages(4);
            this.handler.removeMessages(1);
        }
    }

    /**
     * Sends one repeat and returns whether repeating should go on. The repeatable check reads
     * repeatKeyIndex while the key sent is pressedKeyIndex; the down handler sets both to the
     * same key. The key's top-left corner serves only to pick nearby codes.
     */
    public final boolean fireRepeatKey() {
        if (this.repeatKeyIndex >= 0) {
            KeyboardLayout.Key[] keys = this.keys;
            if (repeatKeyIndex < keys.length) {

                KeyboardLayout.Key key = keys[repeatKeyIndex];

                if (!key.repeatable) {
                    return false;
                }

                // lastPressTime serves as the event time, and dispatchKey stores it back
                // unchanged.
                dispatchKey(this.pressedKeyIndex, key.left, key.top, this.lastPressTime);

                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public final void resetMultiTap() {
        // Clears the multi-tap window: no last key, tapIndex 0 and no pending multi-tap.
        this.lastKeyIndex = noKey[0];
        this.tapIndex = 0;
        this.lastPressTime = -1L;
        this.multiTapPending = false;
    }

    /**
     * Sends one accessibility event whose text names the key. Named codes use string resources and
     * code 10 counts as enter. Any other code is spoken as its char, so 97 is spoken as a.
     */
    public final void announceKey(int eventType, int code) {
        // Nothing is built while accessibility is off.
        if (this.accessibilityManager.isEnabled()) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain(eventType);
            onInitializeAccessibilityEvent(accessibilityEvent);
            CharSequence text = null;
            switch (code) {
                default:
                    text = String.valueOf((char) code);
                    break;
                case Keyboard.KEYCODE_DELETE:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_delete);
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_shift);
                    break;
                case Keyboard.KEYCODE_ALT:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_alt);
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_mode_change);
                    break;
                case 10:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_enter);
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_cancel);
                    break;
                case Keyboard.KEYCODE_DONE:
                    text = this.context.getString(R.string.app_keyboard_view_keycode_done);
                    break;
            }
            accessibilityEvent.getText().add(text);
            this.accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
        }
    }

    /**
     * onPress is called on down with the first code. onKeys (codes and nearby codes) then onKey
     * are called on release. onText is called for keys with output text, followed by onKey with
     * noKey.
     */
    public interface KeyboardActionListener {

        /**
         * keyIndex is an index into the sending view's keys array.
         */
        void onKey(int[] codes, int keyIndex);

        /**
         * nearbyCodes holds up to 60 codes, nearest first, padded with -1.
         */
        void onKeys(int[] codes, int[] nearbyCodes);

        void onPress(int code, int keyIndex);

        void onText(CharSequence text);
    }
}
