/*
 * Retrofit endpoint that fetches the symbols list as a SymbolsModel with a GET request.
 */
package app.api;

import com.melbetor.keyboard.models.SymbolsModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SymbolsApi {

    @GET("Gnames/api/symbols")
    Call<SymbolsModel> getSymbols();
}
