/*
 * Click handler that casts the FontFragment's callback to BaseActivity and shows its bottom sheet;
 * a null or non-BaseActivity callback makes the click throw.
 */
package app.galratix;

import android.view.View;

import com.melbetor.keyboard.activities.BaseActivity;

public class BaseActivityClickListener implements View.OnClickListener {
    public final FontFragment fragment;

    public BaseActivityClickListener(FontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((BaseActivity) fragment.callback).showBottomSheet();
    }
}
