/*
 * Declares the ad server's three GET endpoints as a Retrofit interface, and builds one shared
 * implementation in apiservice. Gson turns each JSON answer into its model class. Every argument
 * becomes a query parameter with the name in its annotation, and each path is resolved against the
 * base URL.
 */
package welnetec.com.usdk.api;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import welnetec.com.usdk.model.adConfig;
import welnetec.com.usdk.model.adInSong;
import welnetec.com.usdk.model.adVideoPreroll;

/**
 * The ad server's calls; each sends the platform and the SDK version beside its own values.
 */
public interface ApiService {
    /**
     * Built once, when the interface is first used, and shared by all callers. The base URL ends
     * in a slash, as Retrofit requires for relative paths.
     */
    ApiService apiservice = new Retrofit.Builder()
            .baseUrl("http://ads.example:3334/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);

    @GET("api/config")
    Call<adConfig> getAdConfig(@Query("platform") String platform, @Query("cluster") String cluster,
                               @Query("code") String code, @Query("width") int width,
                               @Query("dimension") String dimension, @Query("type_ads") int type_ads,
                               @Query("version") String version);

    @GET("api/preroll")
    Call<adVideoPreroll> adVideoPreroll(@Query("platform") String platform, @Query("cluster") String cluster,
                                        @Query("code") String code, @Query("version") String version);

    @GET("api/insong")
    Call<adInSong> getInsong(@Query("platform") String platform, @Query("cluster") String cluster,
                             @Query("code") String code, @Query("counter") int counter,
                             @Query("songId") String songId, @Query("version") String version);
}
