package welnetec.com.usdk.interfaces;

import welnetec.com.usdk.model.adVideoPreroll;

/**
 * Receives the preroll video ad, or the failure of its request.
 */
public interface iVideo {
    void onSuccess(adVideoPreroll ads);

    void onError(Throwable t);
}
