/*
 * Receives broadcasts, parses their "event" string extra from JSON into an AdEvent with Gson and
 * passes the result to the callback given at construction.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson

class AdReceiver(private val onEvent: (AdEvent) -> Unit) : BroadcastReceiver() {
    private val gson = Gson()

    companion object {
        const val AD_ACTION = "icool.room.karaoke.ads"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts with any other action, or with no "event" extra, are ignored.
        if (intent != null && intent.action == AD_ACTION && intent.getStringExtra("event") != null) {
            Log.i("AdReceiver", intent.getStringExtra("event").toString())
            val event = gson.fromJson(intent.getStringExtra("event"), AdEvent::class.java)
            onEvent(event)
        }
    }
}
