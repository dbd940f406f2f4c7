/* Stand-ins for ExoPlayer's data sources: the stand-in player reads no media through them. */
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

class DefaultDataSource {
    class Factory(context: Context) : DataSource.Factory
}

class DefaultAllocator(trimOnReset: Boolean, individualAllocationSize: Int)
