/*
 * Click handler that opens the host activity's bottom sheet by casting the fragment's listener to
 * BaseActivity, so that listener must be set and must be a BaseActivity.
 */
package app.galratix;

import android.view.View;

import com.melbetor.keyboard.activities.BaseActivity;

public class ActivityBackListener implements View.OnClickListener {
    public final TextStyleFragment fragment;

    public ActivityBackListener(TextStyleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        ((BaseActivity) fragment.listener).showBottomSheet();
    }
}
