/*
 * A StyledPlayerView subclass built from a Context that adds no behavior.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.Context
import com.google.android.exoplayer2.ui.StyledPlayerView

class CustomStyledPlayerView(private val viewContext: Context) : StyledPlayerView(viewContext) {
}
