/*
 * Exposes the shared MovementService as an IEntity. Constructing it initializes the service with
 * the context and settings on first use, and on later constructions passes the new settings to
 * reinitialize the running instance.
 */
package io.vallelin.locs.finder.movement

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.tracking.movement.lite.MovementServiceSettings

class MovementServiceEntity(context: Context): IEntity<MovementService> {


    override fun get(): MovementService = MovementService.get()


    init {
        ensureMovementServiceInitialization(context)
    }


    companion object {

        /**
         * Synchronized on the companion object, so concurrent constructions cannot both take the
         * initialize branch. The settings default to ones built from config for this context.
         */
        @Synchronized
        fun ensureMovementServiceInitialization(context: Context,
                                                movementServiceSettings: MovementServiceSettings = MainConfigUtil.createMovementServiceSettings(context),
                                                debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)) {
            if (MovementService.isInitialized()) {
                MovementService.get().reinitialize(movementServiceSettings)
            }
            else {
                MovementService.initialize(context, movementServiceSettings)
            }
        }
    }
}
