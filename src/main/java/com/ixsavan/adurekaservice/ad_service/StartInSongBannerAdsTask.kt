/*
 * When run, asks AdsManager for a banner for the service's current song, handing onShowAds to an
 * InSongBannerAdCallback.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.Context

import java.util.TimerTask

import welnetec.com.usdk.model.adInSong

class StartInSongBannerAdsTask(
    private val adsInfo: AdsInfo,
    private val context: Context,
    private val service: AdService,
    private val onShowAds: (adInSong) -> Unit
) : TimerTask() {
    override fun run() {
        // songId is read when the task runs rather than when it is built, so a delayed run uses
        // the song the service holds at that moment.
        AdsManager.getInstance()
            .getBanner(adsInfo, context, service.songId, InSongBannerAdCallback(onShowAds))
    }
}
