/*
 * Provides the shared NetworkService as an IEntity. Construction first registers the context with
 * ContextProvider, then initializes the service or reinitializes it with new settings. get()
 * returns the singleton set up by that step.
 */
package io.vallelin.locs.finder.network

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.networkmodule.network.NetworkSettings

class NetworkEntity(context: Context): IEntity<NetworkService> {


    init {
        // Runs before service setup, so ContextProvider already holds a context when the settings
        // are built and the service starts.
        ContextProvider.initIfNeeded(context)
        ensureNetworkServiceInitialization(context)
    }


    override fun get(): NetworkService = NetworkService.get()


    companion object {

        @Synchronized
        fun ensureNetworkServiceInitialization(context: Context,
                                               networkSettings: NetworkSettings = MainConfigUtil.provideNetworkSettings(context),
                                               debugValue: Boolean = context.resources.getBoolean(R.bool.xm_network_debug)) {
            // Already set up: the running instance takes the new settings plus the debug flag,
            // which defaults to R.bool.xm_network_debug.
            if (NetworkService.isInitialized()) {
                NetworkService.get().reinitialize(networkSettings, debugValue)
            }
            else {
                // Reached only when isInitialized is false inside the synchronized block, and it
                // is the sole place the service is first created.
                NetworkService.initializeIfNeeded(networkSettings, debugValue)
            }
        }
    }
}
