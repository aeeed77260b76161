package app.ads;

/**
 * Told when the ad shown for an action has gone, or at once when there was none to show, so the
 * action can go on.
 */
public interface AdCallback {
    void onAdDismissed();
}
