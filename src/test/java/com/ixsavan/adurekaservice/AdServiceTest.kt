/*
 * Drives AdService through broadcasts and checks what its overlay shows, using the test servers
 * and Robolectric's main looper. send broadcasts an event and idles the looper so the receiver
 * runs, and overlayView finds a view inside the one window the service added. idleFor runs delayed
 * posts, such as a banner's hide, without a real wait. waitUntil covers requests made from timer
 * threads. Each test destroys the service afterwards, so its timers and overlay go away.
 */
package com.ixsavan.adurekaservice

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.gson.Gson
import com.ixsavan.adurekaservice.ad_service.AdAction
import com.ixsavan.adurekaservice.ad_service.AdEvent
import com.ixsavan.adurekaservice.ad_service.AdReceiver
import com.ixsavan.adurekaservice.ad_service.AdService
import com.ixsavan.adurekaservice.ad_service.AdsInfo
import com.ixsavan.adurekaservice.ad_service.AdsManager
import com.ixsavan.adurekaservice.ad_service.AnalyticsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdServiceTest : ServerTest() {
    /**
     * JUnit makes a new instance for each test, so each test gets its own service, created and
     * started with songId S1.
     */
    private val service = Robolectric.buildService(AdService::class.java, Intent().putExtra("songId", "S1")).create().startCommand(0, 1)
    private val webView get() = overlayView<WebView>(R.id.adWebView)
    private val playerView get() = overlayView<StyledPlayerView>(R.id.playerAdView)

    /**
     * single() fails if the service has added no overlay window, or more than one.
     */
    private fun <T : View> overlayView(id: Int): T = Shadow.extract<ShadowWindowManagerImpl>(
        service.get().getSystemService(Context.WINDOW_SERVICE)
    ).views.single().requireViewById(id)

    private fun send(event: String) {
        app.sendBroadcast(Intent(AdReceiver.AD_ACTION).putExtra("event", event))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Puts the event into the event extra as JSON, the form that send(String) broadcasts.
     */
    private fun send(action: AdAction, info: AdsInfo) = send(Gson().toJson(AdEvent(action, info)))

    @After
    fun destroy() {
        // Stops timers and removes the overlay and receiver before the next test runs.
        service.destroy()
    }

    @Test
    fun inSongBannerShowsForItsTimeThenLogsCompleted() {
        send(AdAction.START_IN_SONG_BANNER_AD, adsInfo())
        waitUntil { webView.visibility == View.VISIBLE }
        assertEquals("http://ads.example:3334/banner/1.html", shadowOf(webView).lastLoadedUrl)
        // Advances the looper clock by 2 s, which runs the banner's delayed hide and its
        // completion log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.INVISIBLE, webView.visibility)
        // The logged event carries the ktvId of the AdsInfo held in AdsManager.
        assertTrue(logged("FirebaseAnalytics").contains(Regex("event_completed_banner .*ktvId=K1")))
    }

    @Test
    fun stopHidesTheBannerAndEndsTheRequests() {
        // With a 1 s period, another request would arrive during the 1.5 s sleep if stop had not
        // cancelled the timer.
        send(AdAction.START_IN_SONG_BANNER_AD, adsInfo(period = 1))
        waitUntil { webView.visibility == View.VISIBLE }
        send(AdAction.STOP_IN_SONG_BANNER_AD, adsInfo())
        val requests = ads.requests.size
        // This is a real sleep, because the timer runs on its own thread rather than on the
        // looper.
        Thread.sleep(1500)
        assertEquals(View.INVISIBLE, webView.visibility)
        assertEquals(requests, ads.requests.size)
    }

    @Test
    fun defaultVideoPlaysMutedUntilItCompletes() {
        send(AdAction.START_VIDEO_DEFAULT_AD, adsInfo("2"))
        waitUntil { playerView.visibility == View.VISIBLE }
        // Room 2's default ad is a video. Its sound flag is off, so it plays at volume 0.
        assertEquals(0f, (playerView.player as ExoPlayer).volume)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After 3 s of looper time the video has ended: the player is hidden and completion is
        // logged with B2 and K2.
        assertEquals(View.INVISIBLE, playerView.visibility)
        assertTrue(logged("FirebaseAnalytics").contains(Regex("event_completed_video .*boxId=B2.*ktvId=K2")))
    }

    @Test
    fun unreadableAdTagHidesThePlayerWithSound() {
        // The VAST tag for 9 cannot be read, so the player is hidden. Because sound is true, the
        // volume stays at 1.
        AdsManager.getInstance().playAds(app, playerView.apply { visibility = View.VISIBLE }, "http://ads.example:3334/vast/9.xml", 10, 10, true)
        waitUntil { playerView.visibility == View.INVISIBLE }
        assertEquals(1f, (playerView.player as ExoPlayer).volume)
    }

    @Test
    fun aNewAdIsNotEndedByTheAdItReplaced() {
        val url = "http://ads.example:3334/vast/1.xml"
        // Playing the same tag again 2 s into the first must not let the first ad's end hide the
        // second. Waiting for two "loaded" log entries confirms both loads.
        AdsManager.getInstance().playAds(app, playerView, url, 10, 10)
        waitUntil { playerView.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AdsManager.getInstance().playAds(app, playerView, url, 10, 10)
        waitUntil { logged("AdsManager").split("loaded").size == 3 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, playerView.visibility)
    }

    @Test
    fun unknownActionsAndBroadcastsWithoutAnEventAreIgnored() {
        // An action name Gson does not know, and a broadcast with no event extra, must both lead
        // to no request and no banner.
        send(Gson().toJson(AdEvent(AdAction.START_IN_SONG_BANNER_AD, adsInfo())).replace("START_IN_SONG_BANNER_AD", "SHOW_QUIZ"))
        app.sendBroadcast(Intent(AdReceiver.AD_ACTION))
        settle()
        assertTrue(ads.requests.isEmpty())
        assertEquals(View.INVISIBLE, webView.visibility)
    }

    @Test
    fun analyticsSendsTheRoomAndOnlyPlainValues() {
        // Clears AdsManager's private adsInfo by reflection, so the first log call runs with no
        // room set.
        AdsManager::class.java.getDeclaredField("adsInfo").apply { isAccessible = true }.set(AdsManager.getInstance(), null)
        AnalyticsManager.getInstance().logEvent("before", hashMapOf())
        // With no room set, the event appears only in AnalyticsManager's own log and never in the
        // FirebaseAnalytics log.
        assertTrue(logged("AnalyticsManager").isNotEmpty())
        AdsManager.getInstance().adsInfo = adsInfo()
        AnalyticsManager.getInstance().logEvent("after", hashMapOf("n" to 1, "list" to listOf(1)))
        val sent = logged("FirebaseAnalytics")
        // A value that is not plain, such as a list, is left out. n=1 and the room IDs are sent.
        assertFalse(sent.contains("before") || sent.contains("list"))
        assertTrue(sent.contains(Regex("after .*n=1")) && sent.contains("ktvId=K1") && sent.contains("boxId=B1"))
    }
}
