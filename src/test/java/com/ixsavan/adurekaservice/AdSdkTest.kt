/*
 * Tests the SDK's ad requests against the test ad server. It covers the request count shared by
 * in-song and default requests, how getConfig passes each ad type on, its error paths, and the
 * preroll call. Answer records whichever callback fires. waitFor polls that result while idling
 * the main looper, so posted callbacks get to run.
 */
package com.ixsavan.adurekaservice

import com.ixsavan.adurekaservice.ad_service.AdsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welnetec.com.usdk.action.getAdConfig
import welnetec.com.usdk.interfaces.iDefaultBanner
import welnetec.com.usdk.interfaces.iVideo
import welnetec.com.usdk.model.adDefaultScreen
import welnetec.com.usdk.model.adInSong
import welnetec.com.usdk.model.adVideoPreroll

@RunWith(RobolectricTestRunner::class)
class AdSdkTest : ServerTest() {
    /**
     * Holds the ad or the Throwable from whichever callback ran last.
     */
    private class Answer : iDefaultBanner {
        var result: Any? = null

        override fun onSuccess(defaultBanner: adDefaultScreen) {
            result = defaultBanner
        }

        override fun onError(e: Throwable) {
            result = e
        }
    }

    /**
     * Asks for room K1 with the given box code, a 1920x1080 screen and count as the request count.
     */
    private fun config(code: String, count: Int) =
        Answer().also { getAdConfig.getConfig("K1", code, 1920, "1920x1080", count, it) }

    @Test
    fun requestCountFollowsTheSongAcrossBothKinds() {
        val info = adsInfo()
        val banners = mutableListOf<Any?>()
        AdsManager.getInstance().getBanner(info, app, "A") { banners.add(it) }
        waitUntil { banners.size == 1 }
        AdsManager.getInstance().getDefaultBanner(info, app, "A") { banners.add(it) }
        waitUntil { banners.size == 2 }
        AdsManager.getInstance().getBanner(info, app, "B") { banners.add(it) }
        waitUntil { banners.size == 3 }
        // The server logs each request. The count sent in counter or type_ads goes 1, then 2 for
        // song A across both kinds, then back to 1 when the song changes to B.
        assertEquals(listOf("1", "2", "1"), ads.requests.map { Regex("(counter|type_ads)=(\\d+)").find(it)!!.groupValues[2] })
        // The first in-song request, with count 1, is answered with banner 1.
        assertEquals("http://ads.example:3334/banner/1.html", (banners[0] as adInSong).banner_url)
    }

    @Test
    fun getConfigHandsOnEachType() {
        // For box B1, counts 1, 2 and 3 yield a banner, a video and an unknown type.
        val (banner, video, other) = (1..3).map { count -> config("B1", count).let { waitFor { it.result } } as adDefaultScreen }
        assertEquals(listOf("banner", "http://ads.example:3334/banner/2.html", 5), banner.run { listOf(type_ads, banner_url, time_show) })
        assertEquals(listOf("video", "http://ads.example:3334/vast/1.xml", 3), video.run { listOf(type_ads, banner_url, time_show) })
        // An unknown type is still passed on, with no URL and a time_show of 0.
        assertEquals(listOf("quiz", null, 0), other.run { listOf(type_ads, banner_url, time_show) })
    }

    @Test
    fun getConfigCallsOnErrorOnAnErrorStatusAndWhenUnreachable() {
        val unknown = config("B9", 1)
        // The server does not know box B9 and answers 404, which reaches onError as an
        // HttpException.
        assertEquals(404, (waitFor { unknown.result } as retrofit2.HttpException).code())
        // With the server stopped the connection fails and onError gets an IOException. The
        // finally block restarts the server for later tests.
        ads.stop()
        try {
            val unreachable = config("B1", 1)
            assertTrue(waitFor { unreachable.result } is java.io.IOException)
        } finally {
            ads.start()
        }
    }

    @Test
    fun getConfigVideoHandsOnThePreroll() {
        var preroll: adVideoPreroll? = null
        // onError does nothing here, so a failed preroll request ends in waitFor's timeout.
        getAdConfig.getConfigVideo("K1", "B1", object : iVideo {
            override fun onSuccess(ads: adVideoPreroll) {
                preroll = ads
            }

            override fun onError(t: Throwable) {}
        })
        val video = waitFor { preroll }
        assertEquals(listOf("http://ads.example:3334/vast/1.xml", 3, true), listOf(video.vast_xml, video.time_show, video.sound))
    }
}
