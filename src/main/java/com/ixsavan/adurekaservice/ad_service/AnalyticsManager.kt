/*
 * Sends named events to Firebase Analytics through one lazily created instance. logEvent adds
 * ktvId and boxId from AdsManager's adsInfo to the parameters, converts the map into a Bundle and
 * logs it. Any error is only written to the log.
 */
package com.ixsavan.adurekaservice.ad_service

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class AnalyticsManager {

    /**
     * Firebase.analytics is first fetched when the first event is logged.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }

    private object Holder {
        val instance = AnalyticsManager()
    }

    companion object {
        const val EVENT_REQUESTED_DEFAULT_BANNER = "event_requested_default_banner"
        const val EVENT_REQUESTED_BANNER = "event_requested_banner"
        const val EVENT_LOADED_DEFAULT_BANNER = "event_loaded_default_banner"
        const val EVENT_LOADED_BANNER = "event_loaded_banner"
        const val EVENT_COMPLETED_BANNER = "event_completed_banner"
        const val EVENT_COMPLETED_VIDEO = "event_completed_video"

        @JvmStatic
        fun getInstance(): AnalyticsManager {
            return Holder.instance
        }
    }

    fun logEvent(key: String, params: HashMap<String, Any>) {
        try {
            // putAll modifies the caller's map. If adsInfo is not yet assigned, this throws and
            // the event is only written to the log.
            params.putAll(
                mapOf(
                    Pair("ktvId", AdsManager.getInstance().adsInfo.ktvId),
                    Pair("boxId", AdsManager.getInstance().adsInfo.boxId)
                )
            )
            firebaseAnalytics.logEvent(key, params.toBundle())
        } catch (e: Throwable) {
            Log.e("AnalyticsManager", "logEvent() " + e.message, e)
        }
    }

    /**
     * Copies only String, Int, Double, Float and Boolean values; entries of any other type, such
     * as Long, are left out of the bundle.
     */
    private fun HashMap<String, Any>.toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in this) {
            when (value) {
                is String -> bundle.putString(key, value)

                is Int -> bundle.putInt(key, value)

                is Double -> bundle.putDouble(key, value)

                is Float -> bundle.putFloat(key, value)

                is Boolean -> bundle.putBoolean(key, value)

                else -> {}
            }
        }
        return bundle
    }
}
