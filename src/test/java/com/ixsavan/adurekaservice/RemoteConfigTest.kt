/*
 * Tests RemoteConfigManager against the test config server. Before a fetch, getAdsInfo returns
 * defaults; a successful fetch activates the room's config; and a new manager for the same room
 * reads the stored copy. fetched waits for fetch's Boolean result.
 */
package com.ixsavan.adurekaservice

import com.ixsavan.adurekaservice.ad_service.RemoteConfigManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest : ServerTest() {
    private fun manager(cluster: String, code: String) = RemoteConfigManager().apply { initialize(app, cluster, code) }

    private fun RemoteConfigManager.fetched(): Boolean {
        var result: Boolean? = null
        fetch { result = it }
        return waitFor { result }
    }

    @Test
    fun fetchActivatesTheRoomConfigAndKeepsIt() {
        val manager = manager("C1", "R1")
        // The defaults have an empty ktvId and isActive false.
        assertEquals("" to false, manager.getAdsInfo().run { ktvId to isActive })
        assertEquals(true, manager.fetched())
        assertEquals(adsInfo("1", 20).copy(defaultAdsPeriod = 30), manager.getAdsInfo())
        // A fresh manager for the same room sees K1 without fetching, because the activated copy
        // persists.
        assertEquals("K1", manager("C1", "R1").getAdsInfo().ktvId)
    }

    @Test
    fun failedFetchKeepsTheDefaults() {
        val manager = manager("C9", "R9")
        // The server does not know room C9/R9, so the fetch reports false.
        assertEquals(false, manager.fetched())
        cms.stop()
        try {
            assertEquals(false, manager("C1", "R1").fetched())
        } finally {
            cms.start()
        }
        // Neither failed fetch changed the first manager's defaults.
        assertEquals("", manager.getAdsInfo().ktvId)
    }
}
