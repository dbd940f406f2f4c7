/*
 * Checks that saving a room in MainActivity, or a real boot broadcast, starts AdService. When a
 * code is set, the room config is also fetched and a START_IN_SONG_BANNER_AD event carrying it is
 * broadcast. save fills both fields and clicks the button. The shared helper reads the started
 * service and the first ad broadcast from Robolectric's shadow application.
 */
package com.ixsavan.adurekaservice

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.ixsavan.adurekaservice.ad_service.AdAction
import com.ixsavan.adurekaservice.ad_service.AdEvent
import com.ixsavan.adurekaservice.ad_service.AdReceiver
import com.ixsavan.adurekaservice.ad_service.AdService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {
    private fun save(cluster: String, code: String) {
        // setup takes the activity through create, start and resume, so its views exist.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.requireViewById<EditText>(R.id.edtCluster).setText(cluster)
        activity.requireViewById<EditText>(R.id.edtCode).setText(code)
        activity.requireViewById<View>(R.id.btnSave).performClick()
    }

    private fun assertServiceStartedAndAdsBroadcast() {
        // Takes the next started-service intent from Robolectric's queue.
        assertEquals(AdService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val intent = waitFor { shadowOf(app).broadcastIntents.firstOrNull { it.action == AdReceiver.AD_ACTION } }
        // The broadcast carries the AdEvent as JSON in its event extra.
        val event = Gson().fromJson(intent.getStringExtra("event"), AdEvent::class.java)
        assertEquals(AdAction.START_IN_SONG_BANNER_AD, event.action)
        // Room C1/R1's config has K1 and B1, an in-song period of 20 and a default period of 30.
        assertEquals(adsInfo("1", 20).copy(defaultAdsPeriod = 30), event.adsInfo)
    }

    @Test
    fun saveStoresTheRoomAndStartsAsABoot() {
        save("C1", "R1")
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        assertEquals("C1" to "R1", prefs.getString("cluster", null) to prefs.getString("code", null))
        assertServiceStartedAndAdsBroadcast()
    }

    @Test
    fun saveWithAnEmptyCodeOnlyStartsTheService() {
        // With an empty code the service still starts, but nothing is fetched or broadcast.
        save("C1", "")
        assertEquals(AdService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        settle()
        assertTrue(cms.requests.isEmpty() && shadowOf(app).broadcastIntents.none { it.action == AdReceiver.AD_ACTION })
    }

    @Test
    fun bootWithSavedRoomFetchesAndBroadcasts() {
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit()
            .putString("cluster", "C1").putString("code", "R1").commit()
        // Sends a real boot broadcast to BootReceiver, whereas save calls it directly.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertServiceStartedAndAdsBroadcast()
    }
}
