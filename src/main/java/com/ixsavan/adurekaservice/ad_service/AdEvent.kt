/*
 * Pairs one action with its ad settings, as parsed from event JSON.
 */
package com.ixsavan.adurekaservice.ad_service

import com.google.gson.annotations.SerializedName

data class AdEvent(
    @SerializedName("action")
    val action: AdAction,

    @SerializedName("adsInfo")
    val adsInfo: AdsInfo,
)
