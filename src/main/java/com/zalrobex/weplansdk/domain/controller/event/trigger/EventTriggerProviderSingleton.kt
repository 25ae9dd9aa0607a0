/*
 * Caches one trigger provider built from the first caller's application context. Later calls
 * return it and ignore their context, and the top-level function simply delegates here.
 */
package com.zalrobex.weplansdk.domain.controller.event.trigger

import android.content.Context

internal object EventTriggerProviderSingleton {

    private var cachedProvider: EventTriggerProvider? = null

    fun get(context: Context): EventTriggerProvider {
        return cachedProvider ?: ContextEventTriggerProvider(context.applicationContext).also {
            cachedProvider = it
        }
    }

}

fun getEventTriggerProvider(context: Context): EventTriggerProvider = EventTriggerProviderSingleton.get(context)
