/*
 * Stand-in for ExoPlayer's player (the served versions lack the calls AdsManager makes): it keeps the
 * media item, checks that the content asset exists and hands the ad tag to the ads loader when it plays.
 */
package com.google.android.exoplayer2

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory

class ExoPlayer private constructor(private val context: Context, private val factory: DefaultMediaSourceFactory?) : Player {
    class Builder(private val context: Context) {
        private var factory: DefaultMediaSourceFactory? = null

        /**
         * This stub ignores the load control, while ExoPlayer buffers according to it.
         */
        fun setLoadControl(loadControl: DefaultLoadControl) = this

        fun setMediaSourceFactory(factory: DefaultMediaSourceFactory) = apply { this.factory = factory }

        fun build() = ExoPlayer(context, factory)
    }

    val applicationLooper: Looper = Looper.myLooper() ?: Looper.getMainLooper()
    val audioComponent: ExoPlayer get() = this
    var volume = 1f
    var released = false
        private set
    private val listeners = ArrayList<Player.Listener>()
    private var mediaItem: MediaItem? = null
    private var prepared = false

    var playWhenReady = false
        set(value) {
            field = value
            if (value && prepared) play()
        }

    fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    fun setMediaItem(item: MediaItem) {
        mediaItem = item
    }

    /**
     * Preparing never starts play here, even when playWhenReady is already true, unlike ExoPlayer,
     * which plays once ready.
     */
    fun prepare() {
        prepared = true
    }

    fun stop() {
        prepared = false
    }

    fun clearMediaItems() {
        mediaItem = null
    }

    fun release() {
        released = true
        listeners.clear()
    }

    private fun play() {
        val item = mediaItem ?: return
        try {
            context.assets.open(item.uri!!.path!!.trimStart('/')).close()
        } catch (e: Exception) {
            return fail(PlaybackException("content not found: " + item.uri, e))
        }
        item.adsConfiguration?.let { factory?.adsLoaderProvider?.invoke(it)?.load(it.adTagUri) } ?: end()
    }

    internal fun fail(error: PlaybackException) = listeners.toList().forEach { it.onPlayerError(error) }

    internal fun end() = listeners.toList().forEach { it.onPlaybackStateChanged(Player.STATE_ENDED) }
}
