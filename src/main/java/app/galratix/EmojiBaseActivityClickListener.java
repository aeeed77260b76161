/*
 * Click handler for a RepeaterFragment: each click reads the fragment's listener field at that
 * moment, casts it to BaseActivity and asks it to show its bottom sheet.
 */
package app.galratix;

import android.view.View;

import com.melbetor.keyboard.activities.BaseActivity;

public class EmojiBaseActivityClickListener implements View.OnClickListener {
    public final RepeaterFragment host;

    public EmojiBaseActivityClickListener(RepeaterFragment host) {
        this.host = host;
    }

    /**
     * host.listener must be a BaseActivity, or this click throws.
     */
    @Override
    public void onClick(View view) {
        ((BaseActivity) host.listener).showBottomSheet();
    }
}
