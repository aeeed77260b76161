/*
 * Attached to GalraTixFragment's font list; its constructor and both scroll callbacks have empty
 * bodies, so scrolling behaves as RecyclerView's default.
 */
package app.galratix;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public ScrollStateListener(GalraTixFragment galraTixFragment) {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    }
}
