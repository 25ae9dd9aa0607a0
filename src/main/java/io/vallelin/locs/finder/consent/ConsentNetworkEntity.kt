/*
 * Wraps the process-wide ConsentNetworkService singleton as an IEntity. Constructing the entity
 * initializes the service the first time, or hands fresh settings to reinitialize on later
 * constructions; get() then returns that shared instance.
 */
package io.vallelin.locs.finder.consent

import android.content.Context
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil

class ConsentNetworkEntity(context: Context): IEntity<ConsentNetworkService> {


    override fun get(): ConsentNetworkService = ConsentNetworkService.get()


    init {
        ensureConsentServiceInitialization(context)
    }


    companion object {

        /**
         * Synchronized on the companion object, so two threads cannot both find the service
         * uninitialized and both call initialize. Settings and the debug flag are built from
         * config and resources only when the caller omits them.
         */
        @Synchronized
        fun ensureConsentServiceInitialization(context: Context,
                                               networkSettings: ConsentNetworkSettings = MainConfigUtil.createConsentNetworkSettings(context),
                                               debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)) {
            if (ConsentNetworkService.isInitialized()) {
                ConsentNetworkService.get().reinitialize(networkSettings, debug)
            }
            else {
                ConsentNetworkService.initialize(networkSettings, debug)
            }
        }
    }
}
