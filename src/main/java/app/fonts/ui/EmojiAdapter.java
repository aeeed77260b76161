/*
 * Shows the emoji array passed in, one cell each, and reuses inflated views through a holder kept
 * in each view's tag. Every cell gets a touch listener that commits an emoji into the keyboard's
 * current input connection. The mode given at construction picks which static list that commit
 * reads, and only values 0 to 6 have a list.
 */
package app.fonts.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.emoji.EmojiTextView;
import com.melbetor.keyboard.emoji.emoji.Emoji;
import com.melbetor.keyboard.keyboard.SoftKeyboard;

import app.emoji.lists.FlagEmojis;
import app.emoji.lists.FoodEmojis;
import app.emoji.lists.PeopleEmojis;
import app.emoji.lists.SmileyEmojis;
import app.emoji.lists.SportsEmojis;
import app.emoji.lists.SymbolEmojis;
import app.emoji.lists.SymbolEmojis2;
import app.ime.core.data.emoji.CarEmojis;
import app.ime.core.data.emoji.ElectronicsEmojis;
import app.ime.core.data.emoji.FlowerEmojis;

/**
 * Displays the emoji array it was given and commits from the static list chosen by selectedMode,
 * the list that SoftKeyboard shows with that mode.
 */
public class EmojiAdapter extends ArrayAdapter<Emoji> {
    public static final String TAG = EmojiAdapter.class.getSimpleName();
    /**
     * Read only when a finger lifts, inside the touch listener. The field is public, so changing
     * it after construction changes which list later taps commit from.
     */
    public int selectedMode = 0;
    /**
     * Supplies both onEmojiTouched and the input connection that each commit writes into.
     */
    public SoftKeyboard keyboard;

    public EmojiAdapter(SoftKeyboard keyboard, Context context, Emoji[] emojis, int selectedMode) {
        // ArrayAdapter uses this array as its items, so getItem(position) in getView reads from
        // it.
        super(context, R.layout.rsc_emoji_item, emojis);
        // Reads emojis.length, so a null array throws NullPointerException here, before any view
        // exists.
        Log.d(TAG, "EmojiAdapter: " + emojis.length);
        this.selectedMode = selectedMode;
        this.keyboard = keyboard;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: ");
        // Inflates only when no recycled view is offered. The holder goes into the tag so a
        // recycled view can be rebound without calling findViewById again.
        if (convertView == null) {
            final View result = View.inflate(getContext(), R.layout.rsc_emoji_item, null);
            result.setTag(new EmojiViewHolder(result));
            convertView = result;

        }
        // If the item is null or the layout has no emoji view, the text is not set. A recycled
        // view then keeps showing its previous emoji.
        if (getItem(position) != null) {
            if (((EmojiViewHolder) convertView.getTag()).emojiText != null)
                ((EmojiViewHolder) convertView.getTag()).emojiText.setText(getItem(position).getEmoji());
        }
        // A new listener replaces the old one on every call, so the captured final position always
        // matches the current bind.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MOVE and ACTION_CANCEL match no case, so a cancelled gesture never
                // commits anything.
                switch (event.getAction()) {
                    // Down is matched only to be ignored. It still returns true below, and that is
                    // what keeps the rest of the gesture coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Only a lift commits, from the list that SoftKeyboard shows for the mode.
                    // Each static list must line up with the adapter's array, or a different emoji
                    // is committed or ArrayIndexOutOfBoundsException is thrown. Other modes commit
                    // nothing.
                    case MotionEvent.ACTION_UP:
                        if (selectedMode == 0) {
                            // In every branch onEmojiTouched runs before the commit. Example: with
                            // mode 3 and position 5, a lift commits the emoji of
                            // CarEmojis.emojis[5].
                            keyboard.onEmojiTouched();
                            // A newCursorPosition of 1 puts the cursor just after the inserted
                            // emoji.
                            keyboard.getCurrentInputConnection().commitText(PeopleEmojis.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 1) {
                            keyboard.onEmojiTouched();
                            keyboard.getCurrentInputConnection().commitText(FlowerEmojis.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 2) {
                            keyboard.onEmojiTouched();
                            keyboard.getCurrentInputConnection().commitText(SportsEmojis.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 3) {
                            keyboard.onEmojiTouched();
                            keyboard.getCurrentInputConnection().commitText(CarEmojis.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 4) {
                            keyboard.onEmojiTouched();

                            keyboard.getCurrentInputConnection().commitText(SymbolEmojis2.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 5) {
                            keyboard.onEmojiTouched();

                            keyboard.getCurrentInputConnection().commitText(FoodEmojis.emojis[position].getEmoji(), 1);

                        } else if (selectedMode == 6) {
                            keyboard.onEmojiTouched();
                            keyboard.getCurrentInputConnection().commitText(ElectronicsEmojis.emojis[position].getEmoji(), 1);

                        }
                        break;

                }
                // Returning true for every action consumes the whole gesture, so no click or
                // long-click listener on the cell fires.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Plain holder stored in the view tag. emojiText is null when the layout has no emoji_icon
     * view, which the null check in getView allows for.
     */
    public class EmojiViewHolder {

        public EmojiTextView emojiText;

        public EmojiViewHolder(View view) {
            emojiText = view.findViewById(R.id.emoji_icon);

        }
    }
}
