/* Stand-in for ExoPlayer's media source factory: it hands the ads loader to the player. */
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource

class DefaultMediaSourceFactory(dataSourceFactory: DataSource.Factory) {
    var adsLoaderProvider: ((MediaItem.AdsConfiguration) -> ImaAdsLoader)? = null
        private set

    fun setAdsLoaderProvider(provider: (MediaItem.AdsConfiguration) -> ImaAdsLoader) = apply { adsLoaderProvider = provider }

    fun setAdViewProvider(adViewProvider: StyledPlayerView) = this
}
