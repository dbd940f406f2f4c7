/*
 * Plays VAST video ads through ExoPlayer with the IMA extension and fetches banner data from
 * UrekaSdk, reporting each step to AnalyticsManager. playAds tears down any previous player and
 * ads loader, builds a fresh pair on the player's looper and attaches them to the given view. It
 * then shows or hides the view as ad events and playback states arrive. getBanner and
 * getDefaultBanner share one per-song request counter kept in shared preferences, pass it to the
 * SDK and hand the result, or null on error, to a callback. The adsInfo field must be assigned
 * before any analytics call, since AnalyticsManager reads its IDs.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import welnetec.com.usdk.UrekaSdk
import welnetec.com.usdk.interfaces.iBanner
import welnetec.com.usdk.interfaces.iDefaultBanner
import welnetec.com.usdk.model.adDefaultScreen
import welnetec.com.usdk.model.adInSong

class AdsManager {

    /**
     * Holder is initialised on first access from getInstance, so the single AdsManager is created
     * lazily, and JVM class initialisation makes that creation happen once even with concurrent
     * callers.
     */
    private object Holder {
        val instance = AdsManager()
    }

    companion object {
        // Define buffer sizes in milliseconds
        private const val MIN_BUFFER_DURATION = 3000 // 3 seconds
        private const val MAX_BUFFER_DURATION = 8000 // 8 seconds
        private const val MIN_PLAYBACK_START_BUFFER = 500 // 0.5 seconds
        private const val MIN_PLAYBACK_RESUME_BUFFER = 1500 // 1.5 seconds


        @JvmStatic
        fun getInstance(): AdsManager {
            return Holder.instance
        }
    }

    private var player: ExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null

    /**
     * One load control is built per AdsManager and reused by every player that playAds creates.
     * With the constants above, loading keeps at least 3 s and at most 8 s buffered, playback
     * starts once 0.5 s is buffered, and it resumes after a stall at 1.5 s. A target of -1 lets
     * ExoPlayer derive the byte target from its renderers, and time thresholds take priority over
     * that byte target.
     */
    private val loadControl: DefaultLoadControl =
        DefaultLoadControl.Builder() // Configure the allocator
            .setAllocator(
                DefaultAllocator(
                    /* trimOnReset= */ true, /* individualAllocationSize= */
                    16
                )
            ) // Set the minimum buffer duration and the maximum buffer duration
            .setBufferDurationsMs(
                MIN_BUFFER_DURATION,
                MAX_BUFFER_DURATION,
                MIN_PLAYBACK_START_BUFFER,
                MIN_PLAYBACK_RESUME_BUFFER
            ) // Set the target buffer size (in bytes)
            .setTargetBufferBytes(-1) // Prioritize time thresholds over size thresholds
            .setPrioritizeTimeOverSizeThresholds(true)
            .createDefaultLoadControl()

    /**
     * Builds and starts a new player for the ad tag at adUrl and sizes playerView to width by
     * height pixels; audio starts muted unless isHasSound is true. The work is posted to a
     * handler, so the method returns before anything plays.
     */
    fun playAds(
        context: Context, playerView: StyledPlayerView, adUrl: String,
        width: Int, height: Int, isHasSound: Boolean = false
    ) {
        try {
            // The block runs on the current player's application looper if a player exists, else
            // on the main looper, so player calls stay on one thread. The outer catch only covers
            // creating the handler and posting; exceptions thrown inside the posted block do not
            // reach it.
            Handler(player?.applicationLooper ?: Looper.getMainLooper()).post {
                try {
                    // Any earlier player is stopped and released with its ads loader before new
                    // ones replace them. Errors from an instance that was already released are ignored.
                    player?.stop()
                    player?.release()
                    adsLoader?.release()
                } catch (_: Throwable) {
                }

                // The content is the bundled asset silent.mp3, and the ad tag URL rides along as
                // the item's ads configuration, which the media source factory below hands to the
                // IMA loader.
                val mediaItemVast = MediaItem.Builder()
                    .setUri(Uri.parse("asset:///silent.mp3"))
                    .setAdsConfiguration(
                        MediaItem.AdsConfiguration.Builder(Uri.parse(adUrl)).build()
                    ).build()

                // Replaces the view's existing layout parameters with a RelativeLayout size of
                // width by height.
                playerView.layoutParams = RelativeLayout.LayoutParams(width, height)

                val dataSourceFactory: DataSource.Factory =
                    DefaultDataSource.Factory(context)

                // IMA ad events drive the view. It becomes visible when an ad loads, and on
                // completion the event is logged with the ad URL, the player is released and the
                // view is hidden. Other event types are ignored.
                val adsLoader = ImaAdsLoader.Builder(context)
                    .setAdEventListener { adEvent: AdEvent ->
                        if (adEvent.type == AdEvent.AdEventType.LOADED) {
                            Log.i("AdsManager", "Ads is loaded!!")
                            playerView.visibility = View.VISIBLE
                        } else if (adEvent.type == AdEvent.AdEventType.COMPLETED) {
                            Log.i("AdsManager", "Ads is completed!!")
                            AnalyticsManager.getInstance().logEvent(
                                AnalyticsManager.EVENT_COMPLETED_VIDEO,
                                hashMapOf(
                                    "url" to adUrl,
                                )
                            )
                            // player is read from the field when the event fires, so it refers to
                            // whichever player the field holds at that moment.
                            try {
                                player?.clearMediaItems()
                                player?.release()
                            } catch (_: Throwable) {
                            }
                            playerView.visibility = View.INVISIBLE
                        }
                    }
                    .build()
                // Stored in the field so that the next playAds call can release it.
                this.adsLoader = adsLoader

                // Create a MediaSourceFactory.
                val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                    .setAdsLoaderProvider { adsLoader }
                    .setAdViewProvider(playerView)

                // Create an ExoPlayer and set it as the player for content and ads.
                player = ExoPlayer.Builder(context)
                    .setLoadControl(loadControl)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
                playerView.player = player
                // The loader is given the player that will play its ads before prepare is called
                // below.
                adsLoader.setPlayer(player)

                // On an error the player is released and the view is hidden. Reaching STATE_ENDED
                // only hides the view and leaves the release to the next playAds call.
                player?.addListener(object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        Log.e("AdsManager", error.toString())
                        try {
                            player?.clearMediaItems()
                            player?.release()
                        } catch (_: Throwable) {
                        }
                        playerView.visibility = View.INVISIBLE
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        Log.i("AdsManager", playbackState.toString())
                        when (playbackState) {
                            Player.STATE_ENDED -> {
                                playerView.visibility = View.INVISIBLE
                            }
                        }
                    }

                    // Any change of audio attributes sets the volume back to 0, whatever
                    // isHasSound was.
                    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
                        player?.audioComponent?.volume = 0f
                    }
                })
                // Muting is applied before prepare, so the first frames play without sound.
                if (!isHasSound) {
                    player?.volume = 0f
                }

                player?.setMediaItem(mediaItemVast)

                // Prepare the player with the source.
                player?.prepare()
                // Because playWhenReady is set, playback begins by itself once enough is buffered,
                // which is 0.5 s under loadControl.
                player?.playWhenReady = true

            }
        } catch (e: Throwable) {
            Log.e("playAds", e.message, e)
        }
    }

    /**
     * Holds the ktvId and boxId used for the SDK requests and added to every analytics event;
     * reading it before it is assigned throws.
     */
    lateinit var adsInfo: AdsInfo

    /**
     * Advances the per-song counter, logs the request, then asks UrekaSdk for an in-song banner
     * for that counter and song. For example, with stored song A and counter 2, a call for A sends
     * counter 3, while a call for B stores B and sends 1.
     */
    fun getBanner(adsInfo: AdsInfo, context: Context, songIDNew: String, onComplete: (result: adInSong?) -> Unit) {
        //Get counter
        var counter: Int
        // The preferences file is named after the app package. Its counter and song-id keys are
        // the same ones getDefaultBanner uses, so the two methods advance one shared count.
        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        counter = prefs.getInt("counter", 0)
        var songIDOld = prefs.getString("song-id", "")
        if (songIDOld == songIDNew) {
            counter++
        } else {
            counter = 1
            songIDOld = songIDNew
        }
        editor.putString("song-id", songIDOld)
        editor.putInt("counter", counter)
        // commit writes synchronously on the calling thread, so the new count is saved before the
        // SDK request starts.
        editor.commit()

        //Requested Banner
        AnalyticsManager.getInstance().logEvent(AnalyticsManager.EVENT_REQUESTED_BANNER, hashMapOf())

        //Get Banner
        UrekaSdk.getInsong(adsInfo.ktvId, adsInfo.boxId, counter, songIDOld, context, object :
            iBanner {
            // Logs the banner's type and URL as a loaded event before passing the result on.
            override fun onSuccess(result: adInSong) {
                Log.i(
                    "getBanner()",
                    "type_ads:" + result.type_ads + " banner_url:" + result.banner_url
                )
                //Loaded Banner
                AnalyticsManager.getInstance().logEvent(
                    AnalyticsManager.EVENT_LOADED_BANNER,
                    hashMapOf(
                        "type_ads" to result.type_ads,
                        "url" to result.banner_url,
                    )
                )
                onComplete(result)
            }

            // The throwable is dropped, and the caller only sees a null result.
            override fun onError(t: Throwable) {
                onComplete(null)
            }
        })
    }

    /**
     * Works like getBanner and uses the same shared counter, but asks UrekaSdk for the default
     * screen banner and does not send it the song ID.
     */
    fun getDefaultBanner(adsInfo: AdsInfo, context: Context, songIDNew: String, onComplete: (result: adDefaultScreen?) -> Unit) {
        //Get counter
        var counter: Int
        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        counter = prefs.getInt("counter", 0)
        var songIDOld = prefs.getString("song-id", "")
        if (songIDOld == songIDNew) {
            counter++
        } else {
            counter = 1
            songIDOld = songIDNew
        }
        editor.putString("song-id", songIDOld)
        editor.putInt("counter", counter)
        editor.commit()

        //Requested Default Banner
        AnalyticsManager.getInstance().logEvent(AnalyticsManager.EVENT_REQUESTED_DEFAULT_BANNER, hashMapOf())

        // Get Default Banner
        UrekaSdk.getDefaultBanner(adsInfo.ktvId, adsInfo.boxId, counter, context, object :
            iDefaultBanner {
            override fun onSuccess(defaultBanner: adDefaultScreen) {
                Log.i(
                    "getDefaultBanner()",
                    "type_ads:" + defaultBanner.type_ads + " banner_url:" + defaultBanner.banner_url
                )
                AnalyticsManager.getInstance().logEvent(AnalyticsManager.EVENT_LOADED_DEFAULT_BANNER,
                    hashMapOf(
                        "type_ads" to defaultBanner.type_ads,
                        "url" to defaultBanner.banner_url,
                    )
                )
                onComplete(defaultBanner)
            }

            // The error itself is dropped, and the caller receives null.
            override fun onError(e: Throwable?) {
                onComplete(null)
            }
        })
    }
}
