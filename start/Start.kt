/*
 * The start: runs the app under Robolectric and does the host's part. It starts the two server stand-ins,
 * boots, starts the service for a song, opens MainActivity, types a room's cluster and code, taps Save,
 * sends the karaoke app's broadcasts and prints what the app logs and what the overlay shows.
 * Run it with: mvn -q test -Dtest=Start
 */
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.google.gson.Gson
import com.ixsavan.adurekaservice.MainActivity
import com.ixsavan.adurekaservice.R
import com.ixsavan.adurekaservice.ad_service.AdAction
import com.ixsavan.adurekaservice.ad_service.AdEvent
import com.ixsavan.adurekaservice.ad_service.AdReceiver
import com.ixsavan.adurekaservice.ad_service.AdService
import com.ixsavan.adurekaservice.ad_service.AdsManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.servers.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    private var shown = ""

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val servers = listOf(StubServer.cms().start(), StubServer.ads().start())
        val app = RuntimeEnvironment.getApplication()

        println("> boot, no room saved yet")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val service = Robolectric.buildService(AdService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        println("> karaoke app: song-1 starts")
        service.get().onStartCommand(Intent().putExtra("songId", "song-1"), 0, 2)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.requireViewById<EditText>(R.id.edtCluster).setText("C1")
        activity.requireViewById<EditText>(R.id.edtCode).setText("R1")
        println("> Save")
        activity.requireViewById<View>(R.id.btnSave).performClick()
        service.get().onStartCommand(shadowOf(app).nextStartedService, 0, 3)
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(Context.WINDOW_SERVICE)).views.single { it.id == R.id.adLayout }
        run(3, overlay)

        for (action in listOf(AdAction.START_VIDEO_DEFAULT_AD, AdAction.STOP_VIDEO_DEFAULT_AD, AdAction.STOP_IN_SONG_BANNER_AD)) {
            println("> karaoke app: $action")
            val event = Gson().toJson(AdEvent(action, AdsManager.getInstance().adsInfo))
            app.sendBroadcast(Intent(AdReceiver.AD_ACTION).putExtra("event", event))
            run(if (action == AdAction.START_VIDEO_DEFAULT_AD) 5 else 1, overlay)
        }
        service.destroy()
        servers.forEach(StubServer::stop)
    }

    /** Lets the app run for some seconds, printing what the overlay shows whenever it changes. */
    private fun run(seconds: Int, overlay: View) = repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
        val web = overlay.requireViewById<WebView>(R.id.adWebView)
        val now = when {
            web.visibility == View.VISIBLE -> "banner " + shadowOf(web).lastLoadedUrl
            overlay.requireViewById<View>(R.id.playerAdView).visibility == View.VISIBLE -> "video ad"
            else -> "nothing"
        }
        if (now != shown) println("= overlay shows: $now").also { shown = now }
    }
}
