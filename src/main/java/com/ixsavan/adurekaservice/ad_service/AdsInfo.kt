/*
 * Holds the ad settings carried by each event: the ktvId and boxId they apply to, whether ads and
 * default ads are active, whether there is video, and the periods for default ads and in-song
 * banners.
 */
package com.ixsavan.adurekaservice.ad_service

import com.google.gson.annotations.SerializedName

data class AdsInfo(
    @SerializedName("ktvId")
    val ktvId: String,

    @SerializedName("boxId")
    val boxId: String,

    @SerializedName("isActive")
    val isActive: Boolean,

    @SerializedName("defaultAdsPeriod")
    val defaultAdsPeriod: Int,

    @SerializedName("inSongBannerPeriod")
    val inSongBannerPeriod: Int,

    @SerializedName("isActiveDefaultAds")
    val isActiveDefaultAds: Boolean,

    @SerializedName("hasVideo")
    val hasVideo: Boolean,
) {
    /**
     * Lists every field by name and wraps the two IDs in single quotes.
     */
    override fun toString(): String {
        return "AdsInfo(ktvId='$ktvId', boxId='$boxId', isActive=$isActive, defaultAdsPeriod=$defaultAdsPeriod, " +
                "inSongBannerPeriod=$inSongBannerPeriod, isActiveDefaultAds=$isActiveDefaultAds, hasVideo=$hasVideo)"
    }
}
