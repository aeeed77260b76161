// Stand-in for the load-more wrapper of a RecyclerView adapter (a library that is not served).
// Shows the wrapped adapter's rows plus one footer row: layout e_3 while paging is on (o), layout g
// once nothing more comes. Binding the footer while o is on and the helper allows it calls k.a(l).
package e.e.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Called when the footer shows and more can load. */
    public interface l {
        void a(g_2 loadMoreHelper);
    }

    /** Tells the wrapper whether more can load. */
    public static class g_2 {
        boolean canLoad = true;

        public void a(boolean canLoad) {
            this.canLoad = canLoad;
        }
    }

    public final RecyclerView.Adapter c_4;
    public int e_3;
    public int g;
    public l k;
    public final g_2 l = new g_2();
    public boolean o;

    public a(RecyclerView.Adapter adapter) {
        c_4 = adapter;
        c_4.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return c_4.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < c_4.getItemCount()) {
            return c_4.getItemViewType(position);
        }
        return o ? e_3 : g;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == e_3 || viewType == g) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return c_4.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < c_4.getItemCount()) {
            c_4.onBindViewHolder(holder, position);
        } else if (o && l.canLoad && k != null) {
            k.a(l);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The footer takes a whole row of a grid.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < c_4.getItemCount() ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
