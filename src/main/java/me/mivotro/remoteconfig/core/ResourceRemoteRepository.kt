/*
 * Fetches a resource and reports the result through callbacks, passing either its stream or an
 * exception.
 */
package me.mivotro.remoteconfig.core

import java.io.InputStream

interface ResourceRemoteRepository {
    fun fetch(success: (InputStream) -> Unit, fail: (Exception) -> Unit)
}
