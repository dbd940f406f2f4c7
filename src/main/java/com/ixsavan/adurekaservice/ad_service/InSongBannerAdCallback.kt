package com.ixsavan.adurekaservice.ad_service

import welnetec.com.usdk.model.adInSong

/**
 * Hands a banner that came to onShowAds; a failed request (null) shows nothing.
 */
class InSongBannerAdCallback(private val onShowAds: (adInSong) -> Unit) : (adInSong?) -> Unit {
    override fun invoke(result: adInSong?) {
        result?.let(onShowAds)
    }
}
