/*
 * Starts AdService after the device finishes booting. If a cluster and code were saved earlier in
 * the app's private preferences, it also initializes the shared RemoteConfigManager and fetches
 * config. On a successful fetch it broadcasts a START_IN_SONG_BANNER_AD event that carries the ads
 * info. initialize must run before fetch and getAdsInfo.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == Intent.ACTION_BOOT_COMPLETED) {
            val startServiceIntent = Intent(context, AdService::class.java)
            context!!.startService(startServiceIntent)
            val pref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            // A missing key reads as an empty string, so the assertion holds and the check below
            // skips config work until both values exist.
            val cluster = pref.getString("cluster", "")!!
            val code = pref.getString("code", "")!!
            if (cluster.isNotEmpty() && code.isNotEmpty()) {
                RemoteConfigManager.getInstance()
                    .initialize(context, cluster, code)
                RemoteConfigManager.getInstance().fetch { hasUpdate ->
                    if (hasUpdate) {
                        val data = RemoteConfigManager.getInstance()
                            .getAdsInfo()

                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(Intent())
                        // The event is sent as a Gson JSON string in the "event" extra, so
                        // receivers must parse it back.
                        val event = AdEvent(AdAction.START_IN_SONG_BANNER_AD, data)
                        val gson = Gson()
                        val strEventData = gson.toJson(event)
                        val intent = Intent(AdReceiver.AD_ACTION).apply {
                            putExtra("event", strEventData)
                        }
                        context.sendBroadcast(intent)
                    }
                }
            }



        }
    }
}
