/*
 * Exposes the shared EventService as an IEntity. Building the entity ensures the service exists:
 * the first time it is initialized with the context and settings, and later constructions pass new
 * settings to reinitialize.
 */
package io.vallelin.locs.finder.events

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.EventServiceSettings

class EventServiceEntity(context: Context): IEntity<EventService> {


    /**
     * EventService.get() throws while the service is not initialized, so this relies on init having run first.
     */
    override fun get(): EventService = EventService.get()


    init {
        ensureEventServiceInitialization(context)
    }


    companion object {

        /**
         * Synchronized, so the isInitialized check and the initialize call act as one step across
         * threads. The settings default to values built from config for this context.
         */
        @Synchronized
        fun ensureEventServiceInitialization(context: Context,
                                             eventServiceSettings: EventServiceSettings = MainConfigUtil.createEventServiceSettings(context),
                                             debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)) {
            if (EventService.isInitialized()) {
                // The existing instance keeps its original context and only receives the new
                // settings.
                EventService.get()!!.reinitialize(eventServiceSettings)
            }
            else {
                EventService.initialize(context, eventServiceSettings)
            }
        }
    }

}
