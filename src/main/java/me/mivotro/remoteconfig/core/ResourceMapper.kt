/*
 * Converts stored streams into objects of a requested class, and converts objects back into
 * streams.
 */
package me.mivotro.remoteconfig.core

import java.io.InputStream

interface ResourceMapper {

    fun <T : Any> fromRepository(config: InputStream, c: Class<T>): T

    fun <T : Any> toRepository(config: T): InputStream
}
