/* Stand-in for ExoPlayer's playback error. */
package com.google.android.exoplayer2

class PlaybackException(message: String, cause: Throwable?) : Exception(message, cause)
