/*
 * Runs on the given Looper and turns message codes into UI changes on KeyboardActivationActivity.
 * Because it touches views, that Looper must be the main one. The enabled-check code and 900 call
 * the activity's state methods. Code 1000 marks the switch step done, disables both layouts, opens
 * DashBoardActivity with isFromSplash passed on, and finishes the activity. The switch code leaves
 * only the switch layout enabled. Other codes are ignored.
 */
package app.keyboard.startup;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.KeyboardActivationActivity;
import com.melbetor.keyboard.activities.DashBoardActivity;

public class ActivationHandler extends Handler {

    public final KeyboardActivationActivity activity;

    public ActivationHandler(KeyboardActivationActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case KeyboardActivationActivity.EVENT_CHECK_THE_INPUT:
                activity.showEnabledState();
                break;
            case 900:
                activity.showDisabledState();
                break;
            case 1000:
                activity.btnSwitchKeyboard.setImageResource(R.drawable.fonts_icon_done3x);
                activity.tvSwitchKeyboard.setTextColor(activity.getResources().getColor(R.color.black));
                activity.enableKeyboardLayout.setBackground(activity.getResources().getDrawable(R.drawable.fonts_keyboard_bg));
                activity.switchKeyboardLayout.setBackground(activity.getResources().getDrawable(R.drawable.fonts_keyboard_bg));
                activity.enableKeyboardLayout.setEnabled(false);
                activity.switchKeyboardLayout.setEnabled(false);
                // Calling finish() after startActivity removes this screen from the back stack, so
                // Back from the dashboard does not return here.
                Intent intent=new Intent(activity, DashBoardActivity.class);
                intent.putExtra("isFromSplash",activity.isFromSplash);
                activity.startActivity(intent);
                activity.finish();
                break;
            // Disables the enable layout and enables only the switch layout, so only the switch
            // step can be tapped.
            case KeyboardActivationActivity.EVENT_SWITCH_INPUT:
                activity.btnSwitchKeyboard.setImageResource(R.drawable.fonts_icon_23x);
                activity.enableKeyboardLayout.setEnabled(false);
                activity.switchKeyboardLayout.setEnabled(true);
                break;
        }
    }
}
