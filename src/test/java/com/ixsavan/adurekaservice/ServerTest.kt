package com.ixsavan.adurekaservice

import android.os.Looper
import com.google.gson.Gson
import com.ixsavan.adurekaservice.ad_service.AdsInfo
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.servers.StubServer

/**
 * Runs the two server stand-ins around each test class, and waits for what the app does on other threads.
 */
abstract class ServerTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearRequests() {
        cms.requests.clear()
        ads.requests.clear()
    }

    fun <T : Any> waitFor(get: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun waitUntil(condition: () -> Boolean) = waitFor { Unit.takeIf { condition() } }

    /** Gives the app time to do what it should not, before a test checks that it did nothing. */
    fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun logged(tag: String) = ShadowLog.getLogsForTag(tag).joinToString("\n") { it.msg }

    companion object {
        val cms = StubServer.cms()
        val ads = StubServer.ads()

        fun adsInfo(room: String = "1", period: Int = 60) = Gson().fromJson(
            """{"ktvId":"K$room","boxId":"B$room","isActive":true,"defaultAdsPeriod":$period,
               "inSongBannerPeriod":$period,"isActiveDefaultAds":true,"hasVideo":true}""", AdsInfo::class.java
        )

        @BeforeClass
        @JvmStatic
        fun startServers() {
            cms.start()
            ads.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            cms.stop()
            ads.stop()
        }
    }
}
