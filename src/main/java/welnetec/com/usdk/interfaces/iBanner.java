package welnetec.com.usdk.interfaces;

import welnetec.com.usdk.model.adInSong;

/**
 * Receives the in-song banner, or the failure of its request.
 */
public interface iBanner {
    void onSuccess(adInSong result);

    void onError(Throwable t);
}
