/*
 * Requests ad settings from a remote service through the shared ApiService object and reports them
 * asynchronously to a listener the caller supplies. Each static method builds a call with fixed
 * leading and trailing arguments, prefixes the cluster and code with "IC", and enqueues it. The
 * response is then copied into a new model object for onSuccess, or the failure is passed to
 * onError. No state is kept between calls, so the two methods can be called in any order.
 */
package welnetec.com.usdk.action;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import welnetec.com.usdk.api.ApiService;
import welnetec.com.usdk.interfaces.iDefaultBanner;
import welnetec.com.usdk.interfaces.iVideo;
import welnetec.com.usdk.model.adConfig;
import welnetec.com.usdk.model.adDefaultScreen;
import welnetec.com.usdk.model.adVideoPreroll;

public class getAdConfig {
    public static void getConfig(String cluster,
                                 String code, int width, String dimension,final int type_ads, final iDefaultBanner callback) {
        Call<adConfig> adConfigCall;

        // The cluster and code go out with an "IC" prefix, so a cluster of "5" is sent as "IC5";
        // width, dimension and type_ads pass through unchanged.
        adConfigCall = ApiService.apiservice.getAdConfig("3", "IC"+cluster, "IC"+code, width, dimension, type_ads, "1.0.0.0");

        // enqueue returns at once, and the result arrives later through one of the two callback
        // methods below, so getConfig itself returns nothing.
        adConfigCall.enqueue(new Callback<adConfig>() {
            @Override
            public void onResponse(Call<adConfig> call, Response<adConfig> response) {
                // Retrofit leaves the body null on a non-2xx status, which goes to onError.
                adConfig config = response.body();
                if (config != null) {

                        String type_ads = config.getType_ads();
                        // The type string in the server's reply chooses which fields are copied,
                        // not the type_ads argument; the comparison is case-sensitive, so "Banner"
                        // falls through to the last branch.
                        if (type_ads.equals("banner")) {
                            adDefaultScreen adData = new adDefaultScreen();
                            adData.setType_ads(type_ads);
                            adData.setTime_show(config.getTime_show());
                            adData.setBanner_url(config.getBanner_url());
                            adData.setIssetItem(config.getIssetItem());
                            adData.setSound(config.getSound());
                            callback.onSuccess(adData);
                        } else if (type_ads.equals("video")) {
                            // video ads carry the VAST XML in the banner url field
                            adDefaultScreen adData = new adDefaultScreen();
                            adData.setType_ads(type_ads);
                            adData.setTime_show(config.getTime_show());
                            adData.setBanner_url(config.getVast_xml());
                            adData.setIssetItem(config.getIssetItem());
                            adData.setSound(config.getSound());
                            callback.onSuccess(adData);
                        } else {
                            // Any other type yields an object with only its type set, leaving the
                            // time, url, item flag and sound at their defaults.
                            adDefaultScreen adData = new adDefaultScreen();
                            adData.setType_ads(type_ads);
                            callback.onSuccess(adData);
                        }

                } else {
                    // The HttpException wraps the response, so the listener can read its status
                    // code and error body.
                    callback.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<adConfig> call, Throwable t) {
                // Network and conversion failures arrive here with no response and are passed on
                // unchanged.
                callback.onError(t);
            }
        });


    }

    public static void getConfigVideo(String cluster,
                                      String code, final iVideo callback) {
        Call<adVideoPreroll> adVideoPrerollCall;

        // This call uses the same fixed arguments and "IC" prefixes as getConfig, but it sends no
        // width, dimension or ad type.
        adVideoPrerollCall = ApiService.apiservice.adVideoPreroll("3", "IC"+cluster, "IC"+code, "1.0.0.0");

        adVideoPrerollCall.enqueue(new Callback<adVideoPreroll>() {
            @Override
            public void onResponse(Call<adVideoPreroll> call, Response<adVideoPreroll> response) {
                // A null body goes to onError.
                adVideoPreroll preroll = response.body();
                if (preroll != null) {

                    // The four fields are copied into a new object rather than passing the parsed
                    // body on, so the listener receives only these values.
                    adVideoPreroll ads = new adVideoPreroll();
                    ads.setTime_show(preroll.getTime_show());
                    ads.setSound(preroll.getSound());
                    ads.setVast_xml(preroll.getVast_xml());
                    ads.setIssetItem(preroll.getIssetItem());
                    callback.onSuccess(ads);
                } else {
                    callback.onError(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<adVideoPreroll> call, Throwable t) {
                // Failures go to the listener unchanged, just as in getConfig.
                callback.onError(t);
            }
        });


    }
}
