/* Stand-in for ExoPlayer's audio attributes, which only appear in a listener's signature. */
package com.google.android.exoplayer2.audio

class AudioAttributes
