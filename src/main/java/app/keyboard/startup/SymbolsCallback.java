/*
 * Retrofit callback that stores a non-null response body in the static BaseActivity.symbolsModel
 * and logs failures. The owner argument is ignored.
 */
package app.keyboard.startup;

import android.util.Log;

import com.melbetor.keyboard.activities.BaseActivity;
import com.melbetor.keyboard.models.SymbolsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SymbolsCallback implements Callback<SymbolsModel> {

    public SymbolsCallback(BaseActivity owner) {
    }

    @Override
    public void onResponse(Call<SymbolsModel> call, Response<SymbolsModel> response) {
        // Retrofit gives a null body for non-2xx responses, so an error status leaves the
        // previously stored model as it was.
        SymbolsModel symbols = response.body();

        if (symbols != null) {
            BaseActivity.symbolsModel= symbols;
        }
    }

    @Override
    public void onFailure(Call<SymbolsModel> call, Throwable t) {
        // The check is needed because Log.w throws on a null message.
        if(t.getMessage()!=null){
            Log.w("failure_bc", t.getMessage());
        }    }
}
