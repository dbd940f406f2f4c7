/*
 * Stand-in for ExoPlayer's IMA ads loader (not served): it fetches the VAST document of the ad tag, reports
 * LOADED, and COMPLETED once the ad's <Duration> has passed, then lets the content end; a released loader reports nothing. An ad tag that
 * can't be read becomes a PlaybackException to the player's listeners.
 */
package com.google.android.exoplayer2.ext.ima

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import java.net.URL

class ImaAdsLoader private constructor(private var listener: AdEvent.AdEventListener?) {
    class Builder(context: Context) {
        private var listener: AdEvent.AdEventListener? = null

        fun setAdEventListener(listener: AdEvent.AdEventListener) = apply { this.listener = listener }

        fun build() = ImaAdsLoader(listener)
    }

    private var player: ExoPlayer? = null

    fun setPlayer(player: Player?) {
        this.player = player as ExoPlayer?
    }

    fun release() {
        listener = null
    }

    internal fun load(adTagUri: Uri) {
        val player = player ?: return
        val handler = Handler(player.applicationLooper)
        Thread {
            val vast = try {
                URL(adTagUri.toString()).readText()
            } catch (e: Exception) {
                handler.post { player.fail(PlaybackException("ad tag not loaded: $adTagUri", e)) }
                return@Thread
            }
            val (h, m, s) = Regex("<Duration>\\s*(\\d+):(\\d+):(\\d+)").find(vast)?.groupValues?.drop(1)?.map(String::toLong)
                ?: listOf(0L, 0L, 0L)
            handler.post {
                report(AdEvent.AdEventType.LOADED)
                handler.postDelayed({
                    report(AdEvent.AdEventType.COMPLETED)
                    if (!player.released) player.end()
                }, (h * 3600 + m * 60 + s) * 1000)
            }
        }.start()
    }

    private fun report(type: AdEvent.AdEventType) = listener?.onAdEvent(object : AdEvent {
        override val type = type
    })
}
