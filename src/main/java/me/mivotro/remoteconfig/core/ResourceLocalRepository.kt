/*
 * Declares local storage for a named resource that can hold both fetched and default streams,
 * check whether the fetched copy is fresh against a maximum age, activate, read the active stream,
 * and clear.
 */
package me.mivotro.remoteconfig.core

import java.io.IOException
import java.io.InputStream

interface ResourceLocalRepository {
    fun getActive(): InputStream

    /**
     * This is the only member that declares IOException, so Java callers must handle it here.
     */
    @Throws(IOException::class)
    fun clear()

    fun isFetchedFresh(maxAgeInMillis: Long): Boolean

    fun storeFetched(fetchedResource: InputStream)

    fun activate()

    fun setResourceName(resourceName: String)

    fun storeDefault(defaultValue: InputStream)
}
