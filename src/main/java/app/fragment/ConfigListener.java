package app.fragment;

import android.content.res.Configuration;

/**
 * Receives the lifecycle and configuration events that {@link ConfigAwareFragment} forwards.
 */
public interface ConfigListener {

    void onCreated(Configuration configuration);

    void onDestroyed();

    void onConfigChanged(Configuration newConfig);

    void onResumed();
}
