/*
 * Each forwarding method calls the superclass first, then reads listener into a local once, so the
 * null check and the call see the same reference. listener must be set before onCreate to receive
 * onCreated. onDestroy clears it after onDestroyed, so the fragment forwards nothing afterwards.
 */
package app.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment that forwards configuration and lifecycle events to a {@link ConfigListener}.
 */
public final class ConfigAwareFragment extends Fragment {

    /**
     * Starts as null; while null, every callback runs only the superclass behaviour.
     */
    public ConfigListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigListener lis = listener;
        if(lis != null) {
            lis.onCreated(getResources().getConfiguration());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ConfigListener lis = listener;
        if(lis != null) {
            lis.onDestroyed();
            // Cleared only when a listener was set; this drops the fragment's reference to it.
            listener = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ConfigListener lis = listener;
        if(lis != null) {
            lis.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ConfigListener lis = listener;
        if(lis != null) {
            lis.onResumed();
        }
    }
}
