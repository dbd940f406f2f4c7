package welnetec.com.usdk.interfaces;

import welnetec.com.usdk.model.adDefaultScreen;

/**
 * Receives the default screen ad, or the failure of its request.
 */
public interface iDefaultBanner {
    void onSuccess(adDefaultScreen defaultBanner);

    void onError(Throwable e);
}
