/* Stand-in for ExoPlayer's Player interface: the listener callbacks and the state that AdsManager uses. */
package com.google.android.exoplayer2

import com.google.android.exoplayer2.audio.AudioAttributes

interface Player {
    interface Listener {
        fun onPlayerError(error: PlaybackException) {}

        fun onPlaybackStateChanged(playbackState: Int) {}

        fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
    }

    companion object {
        const val STATE_ENDED = 4
    }
}
