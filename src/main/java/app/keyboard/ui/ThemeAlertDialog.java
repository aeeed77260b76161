/*
 * Shows a dialog with a message, a native ad and a close button; touches outside do not dismiss
 * it, and the close handler records a preference flag before dismissing.
 */
package app.keyboard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdManager;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.ads.TemplateView;

public final class ThemeAlertDialog extends Dialog {
    public final Activity activity;
    public final String message;
    /**
     * Initialised during construction through getContext(), which the Dialog super constructor has
     * already set; the close handler reads and writes this store, and mode 0 is MODE_PRIVATE.
     */
    public final SharedPreferences prefs = this.getContext().getSharedPreferences("fk_preference", 0);

    public ThemeAlertDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.custom_alert_dialog);
        this.setCanceledOnTouchOutside(false);
        // The ad containers are looked up only after setContentView, since findViewById finds
        // nothing before the layout is set.
        AdManager.getInstance().showNativeAd(this.activity, (TemplateView) findViewById(R.id.templateLarge),
                (RelativeLayout) findViewById(R.id.adLarge), (FrameLayout) findViewById(R.id.qurekaLarge));
        TextView messageView = (TextView) findViewById(R.id.txt_message);
        messageView.setText(this.message);
        ((Button) findViewById(R.id.btn_close)).setOnClickListener(new DismissClickListener(this));
    }
}
