/*
 * Receives the asynchronous Retrofit result for a symbols request. When a parsed body arrives, it
 * passes the body and the stored anchor view to the sheet fragment's setupPager. A null body,
 * which Retrofit returns for unsuccessful HTTP responses, leaves the fragment unchanged, and
 * failures are only logged as warnings.
 */
package app.galratix;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.melbetor.keyboard.fragments.SheetFragment;
import com.melbetor.keyboard.models.SymbolsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SymbolsCallback implements Callback<SymbolsModel> {
    public final View anchorView;
    public final SheetFragment fragment;

    public SymbolsCallback(SheetFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onResponse(@NonNull Call<SymbolsModel> call, @NonNull Response<SymbolsModel> response) {
        SymbolsModel model = response.body();
        if (null != model) {
            fragment.setupPager(model, anchorView);
        }
    }

    @Override
    public void onFailure(@NonNull Call<SymbolsModel> call, Throwable t) {
        if (null != t.getMessage()) {
            Log.w("failure_bc", t.getMessage());
        }
    }
}
