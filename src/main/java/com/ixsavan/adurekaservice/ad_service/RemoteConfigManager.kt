/*
 * Keeps one process-wide config for a map resource, cached under the files directory and fetched
 * over the network by cluster, room code and package name. initialize registers both repositories
 * and loads the bundled remote_config.json as defaults. fetch activates the fetched values, and
 * getAdsInfo then reads "ads". defaultConfig is lateinit, so getAdsInfo throws before initialize.
 */
package com.ixsavan.adurekaservice.ad_service

import android.content.Context
import co.ntq.remoteconfig.RemoteConfig
import co.ntq.remoteconfig.RemoteResource
import co.ntq.remoteconfig.initRemoteConfig
import co.ntq.remoteconfig.network
import co.ntq.remoteconfig.storage
import com.google.gson.Gson
import me.mivotro.remoteconfig.core.ResourceLocalRepository
import me.mivotro.remoteconfig.core.ResourceRemoteRepository

class RemoteConfigManager {
    private val TAG = "RemoteConfigManager"
    /**
     * Being lazy, RemoteConfig.of first runs at setDefaultConfig, after initRemoteConfig has
     * registered the Map resource.
     */
    private val remoteAppConfig: RemoteResource<Map<*, *>> by lazy {
        RemoteConfig.of(Map::class.java)
    }
    private lateinit var defaultConfig: Map<*, *>
    private val gson = Gson()

    fun getAdsInfo(): AdsInfo {
        // Falls back to the bundled "ads" entry when the active config or its key is absent.
        val data =  remoteAppConfig.get()?.get("ads") ?: defaultConfig["ads"]
        // Round-trips through JSON to turn the untyped map into an AdsInfo.
        return gson.fromJson(gson.toJson(data), AdsInfo::class.java)
    }

    fun initialize(context: Context, cluster: String, roomCode: String) {
        initRemoteConfig {
            val configRepository: ResourceLocalRepository = storage(context.filesDir.absolutePath + "/configs")
            val packageName = context.packageName
            val remoteConfigRepository: ResourceRemoteRepository = network(
                    "http://cms.example:3333/api/config?cluster=$cluster&roomCode=$roomCode&packageName=$packageName"
                )
            initRemoteResource(Map::class.java) {
                setResourceLocalRepository(configRepository)
                setResourceRemoteRepository(remoteConfigRepository)
            }
        }
        val assetBytes = context.assets.open("remote_config.json").use { it.readBytes() }
        defaultConfig = gson.fromJson(String(assetBytes), Map::class.java)
        remoteAppConfig.setDefaultConfig(defaultConfig)
    }

    fun fetch(onComplete: (hasUpdate: Boolean) -> Unit) {
        try {
            remoteAppConfig.fetch({
                remoteAppConfig.activateFetched()
                onComplete(true)
            }) {
                onComplete(false)
            }
        } catch (e: Throwable) {
        }
    }

    private object Holder {
        val INSTANCE = RemoteConfigManager()
    }

    companion object {
        @JvmStatic
        fun getInstance() = Holder.INSTANCE
    }
}
