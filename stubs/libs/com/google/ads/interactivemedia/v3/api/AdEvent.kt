/* Stand-in for the IMA SDK's ad event (an ad service): its type and the listener that receives it. */
package com.google.ads.interactivemedia.v3.api

interface AdEvent {
    val type: AdEventType

    enum class AdEventType { LOADED, COMPLETED }

    fun interface AdEventListener {
        fun onAdEvent(adEvent: AdEvent)
    }
}
