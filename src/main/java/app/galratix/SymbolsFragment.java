/*
 * Shows a list of symbol entries in a six-column grid through SymbolsAdapter, with this fragment
 * as the adapter's click listener. The list arrives through the two-argument constructor and is
 * also saved in the arguments bundle. That lets onCreate restore it when the system rebuilds the
 * fragment with the empty constructor.
 */
package app.galratix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fonts.ui.SymbolsAdapter;
import app.keyboard.resources.listener.ActivityAdHost;

import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.models.SymbolsModel;

import java.io.Serializable;
import java.util.List;

public class SymbolsFragment extends Fragment implements SymbolsAdapter.SymbolClickListener {
    public List<SymbolsModel.DataBean.CategoriesBean.SymbollBean> symbols;
    public SymbolsAdapter adapter;
    public ActivityAdHost listener;

    public RecyclerView recyclerView;

    /**
     * Used when the system recreates the fragment: onCreate takes the symbols back from the
     * arguments and the hosting activity as the listener.
     */
    public SymbolsFragment() {
        super();
    }

    public SymbolsFragment(List<SymbolsModel.DataBean.CategoriesBean.SymbollBean> symbols,ActivityAdHost listener) {
        super();
        this.symbols = symbols;
        this.listener = listener;
        Bundle arguments = new Bundle();
        // The cast requires the list passed in to be a Serializable implementation such as
        // ArrayList; otherwise it throws ClassCastException here.
        arguments.putSerializable("symbols", (Serializable) symbols);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Symbols is null only on an instance built by the empty constructor. The listener then
        // comes from the hosting activity, which must implement ActivityAdHost for the cast to
        // succeed.
        if (symbols == null) {
            symbols = (List<SymbolsModel.DataBean.CategoriesBean.SymbollBean>) getArguments().getSerializable("symbols");
            listener = (ActivityAdHost) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_symbols, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),6));
        // Lets the grid take part in nested scrolling inside an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        adapter = new SymbolsAdapter(symbols, this);
        recyclerView.setAdapter(adapter);
    }
}
