package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens AdManager.siteUrl, the Qureka page that the config names, when its banner is tapped.
 */
public class QurekaClickListener implements View.OnClickListener {
    public final NativeAdManager nativeAdManager;
    public final Activity activity;

    public QurekaClickListener(NativeAdManager nativeAdManager, Activity activity) {
        this.nativeAdManager = nativeAdManager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.getInstance().siteUrl)));
    }
}
