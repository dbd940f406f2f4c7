/* Stand-in for ExoPlayer's media item: a content URI and its ad tag. */
package com.google.android.exoplayer2

import android.net.Uri

class MediaItem private constructor(val uri: Uri?, val adsConfiguration: AdsConfiguration?) {
    class Builder {
        private var uri: Uri? = null
        private var adsConfiguration: AdsConfiguration? = null

        fun setUri(uri: Uri) = apply { this.uri = uri }

        fun setAdsConfiguration(adsConfiguration: AdsConfiguration) = apply { this.adsConfiguration = adsConfiguration }

        /**
         * This stub keeps the ad tag even without a URI, unlike ExoPlayer, which drops it.
         */
        fun build() = MediaItem(uri, adsConfiguration)
    }

    class AdsConfiguration private constructor(val adTagUri: Uri) {
        class Builder(private val adTagUri: Uri) {
            fun build() = AdsConfiguration(adTagUri)
        }
    }
}
