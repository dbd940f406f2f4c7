/*
 * Exposes the ad server calls as static methods that report through callback interfaces. getInsong
 * sends its request through ApiService itself. getDefaultBanner reads the screen size and hands
 * the request to getAdConfig.getConfig. Results arrive later through the iBanner or iDefaultBanner
 * callbacks.
 */
package welnetec.com.usdk;

import android.content.Context;
import android.util.DisplayMetrics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import welnetec.com.usdk.action.getAdConfig;
import welnetec.com.usdk.api.ApiService;
import welnetec.com.usdk.interfaces.iBanner;
import welnetec.com.usdk.interfaces.iDefaultBanner;
import welnetec.com.usdk.model.adInSong;

public class UrekaSdk implements iUrekaSdk {
    /**
     * Asks for the in-song banner of this request count and song; like getAdConfig, a non-2xx
     * answer goes to onError.
     */
    public static void getInsong(String ktvId, String boxId, int counter, String songId, Context context,
                                 final iBanner callback) {
        ApiService.apiservice.getInsong("3", "IC" + ktvId, "IC" + boxId, counter, songId, "1.0.0.0")
                .enqueue(new Callback<adInSong>() {
                    @Override
                    public void onResponse(Call<adInSong> call, Response<adInSong> response) {
                        // A null body covers non-2xx answers and empty bodies. Both become an
                        // HttpException that carries the response code.
                        if (response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<adInSong> call, Throwable t) {
                        // Network and parsing failures land here; an unreachable server, for
                        // example, gives an IOException.
                        callback.onError(t);
                    }
                });
    }

    /**
     * The request count goes in the type_ads slot; the server's answer picks the type.
     */
    public static void getDefaultBanner(String ktvId, String boxId, int counter, Context context,
                                        final iDefaultBanner callback) {
        // The width is sent twice, alone and inside WIDTHxHEIGHT, for example 1920 and 1920x1080.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        getAdConfig.getConfig(ktvId, boxId, metrics.widthPixels,
                metrics.widthPixels + "x" + metrics.heightPixels, counter, callback);
    }
}
