/* Stand-in for ExoPlayer's load control: the stand-in player buffers nothing, so the settings are not kept. */
package com.google.android.exoplayer2

import com.google.android.exoplayer2.upstream.DefaultAllocator

class DefaultLoadControl private constructor() {
    class Builder {
        fun setAllocator(allocator: DefaultAllocator) = this

        fun setBufferDurationsMs(minBufferMs: Int, maxBufferMs: Int, startBufferMs: Int, resumeBufferMs: Int) = this

        fun setTargetBufferBytes(targetBufferBytes: Int) = this

        fun setPrioritizeTimeOverSizeThresholds(prioritize: Boolean) = this

        fun createDefaultLoadControl() = DefaultLoadControl()
    }
}
