/*
 * Shows symbol categories as tabs over a ViewPager. When the view is created, it uses the model
 * already held in BaseActivity.symbolsModel; if that is null, it requests the symbols through
 * Retrofit and hands this fragment and its view to SymbolsCallback. setupPager attaches a
 * BaseActivity.SymbolsPagerAdapter built from the model and links the TabLayout to the pager.
 */
package com.melbetor.keyboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ioskeyboard.iphonekeyboardi.R;
import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.models.SymbolsModel;

import app.api.SymbolsApi;
import app.galratix.SymbolsCallback;
import app.remote.ApiClient;

public class SheetFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SymbolsModel symbolsModel = BaseActivity.symbolsModel;
        if (symbolsModel != null) {
            setupPager(symbolsModel, view);
        } else {
            // enqueue returns at once, so the pager has no adapter until setupPager is called
            // later.
            ApiClient.getInstance().retrofit.create(SymbolsApi.class).getSymbols().enqueue(new SymbolsCallback(this, view));
        }
    }

    public final void setupPager(SymbolsModel symbolsModel, View view) {
        ViewPager viewPager = view.findViewById(R.id.pager);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        viewPager.setAdapter(new BaseActivity.SymbolsPagerAdapter(getChildFragmentManager(), symbolsModel));
        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        // Must come after setAdapter, since setupWithViewPager builds its tabs from the adapter's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

}
