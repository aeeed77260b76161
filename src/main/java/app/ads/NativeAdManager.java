package app.ads;

import android.app.Activity;

import com.ioskeyboard.iphonekeyboardi.R;

/**
 * The third ad units of ADS_PREFS ("_third" keys), each used only when its enable flag is set. It
 * serves the requests that AdManager and BannerAdManager have no ad for. It is the last of the
 * three, so without an ad of its own the caller goes on at once.
 */
public class NativeAdManager extends BannerAdManager
{
    public static NativeAdManager instance;
    /** The images of the Qureka banner that AdManager shows when no native ad is at hand. */
    public Integer[] bannerImages = {R.drawable.qureka_banner};

    NativeAdManager() {
        super("third");
    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    @Override
    void noAd(Activity activity, AdCallback callback) {
        if (callback != null) {
            callback.onAdDismissed();
        }
    }
}
