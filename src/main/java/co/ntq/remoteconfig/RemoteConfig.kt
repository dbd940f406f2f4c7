/*
 * Registers one resource per class, each with a local and a remote repository, and reads its
 * stored JSON back as an object. initRemoteConfig and initRemoteResource run a setup block on the
 * registry and then on that class's resource. Both repositories are lateinit, so the local one
 * must be set before setDefaultConfig, get, fetch or activateFetched, and the remote one before
 * fetch. With FileResourceRepository, fetched data reaches get only after activateFetched.
 */
package co.ntq.remoteconfig

import com.google.gson.Gson
import me.mivotro.remoteconfig.core.RemoteConfigContext
import me.mivotro.remoteconfig.core.RemoteResourceContext
import me.mivotro.remoteconfig.core.ResourceLocalRepository
import me.mivotro.remoteconfig.core.ResourceMapper
import me.mivotro.remoteconfig.core.ResourceRemoteRepository
import java.io.InputStream

fun initRemoteConfig(init: RemoteConfig.() -> Unit) = RemoteConfig.init()

/**
 * Holds one RemoteResource for each class; initRemoteResource gives the one registered before, so
 * its holders see the new repositories.
 */
object RemoteConfig : RemoteConfigContext {
    private val resources = HashMap<Class<*>, RemoteResource<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(c: Class<T>): RemoteResource<T> = resources[c] as RemoteResource<T>

    fun <T : Any> initRemoteResource(c: Class<T>, init: RemoteResource<T>.() -> Unit) {
        resources.getOrPut(c) { RemoteResource(c) }
        of(c).init()
    }
}

class RemoteResource<T : Any>(private val c: Class<T>) : RemoteResourceContext {
    private val mapper: ResourceMapper = GsonResourceMapper()
    private lateinit var local: ResourceLocalRepository
    private lateinit var remote: ResourceRemoteRepository

    fun setResourceLocalRepository(repository: ResourceLocalRepository) {
        // The local store takes the class's simple name, so a class named Config gets files
        // Config.default, Config.fetched and Config.active.
        local = repository.apply { setResourceName(c.simpleName) }
    }

    fun setResourceRemoteRepository(repository: ResourceRemoteRepository) {
        remote = repository
    }

    /**
     * Serializes the value to JSON and stores it as the fallback that get reads until something is
     * activated.
     */
    fun setDefaultConfig(value: T) = local.storeDefault(mapper.toRepository(value))

    /**
     * The active copy, else the default.
     */
    fun get(): T? = mapper.fromRepository(local.getActive(), c)

    /**
     * On success the body is stored as the fetched copy before success runs, so success may call
     * activateFetched. On failure fail gets the exception and nothing is stored.
     */
    fun fetch(success: () -> Unit, fail: (Exception) -> Unit) =
        remote.fetch({ local.storeFetched(it); success() }, fail)

    fun activateFetched() = local.activate()
}

class GsonResourceMapper : ResourceMapper {
    private val gson = Gson()

    /**
     * Reads the stream as UTF-8 text and closes it after parsing, so each stream from getActive is
     * read once.
     */
    override fun <T : Any> fromRepository(config: InputStream, c: Class<T>): T =
        config.reader().use { gson.fromJson(it, c) }

    /**
     * Builds the JSON text in memory and wraps its UTF-8 bytes in a stream.
     */
    override fun <T : Any> toRepository(config: T): InputStream = gson.toJson(config).byteInputStream()
}
