/*
 * Lists the commands an ad event can carry; Gson maps each JSON action string to the constant
 * whose SerializedName matches it.
 */
package com.ixsavan.adurekaservice.ad_service

import com.google.gson.annotations.SerializedName

enum class AdAction {
    @SerializedName("INITIALIZE")
    INITIALIZE,

    @SerializedName("START_IN_SONG_BANNER_AD")
    START_IN_SONG_BANNER_AD,

    @SerializedName("STOP_IN_SONG_BANNER_AD")
    STOP_IN_SONG_BANNER_AD,

    @SerializedName("START_VIDEO_DEFAULT_AD")
    START_VIDEO_DEFAULT_AD,

    @SerializedName("STOP_VIDEO_DEFAULT_AD")
    STOP_VIDEO_DEFAULT_AD,
}
