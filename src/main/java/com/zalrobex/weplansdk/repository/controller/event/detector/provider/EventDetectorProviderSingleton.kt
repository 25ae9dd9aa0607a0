/*
 * Caches one process-wide EventDetectorProvider, built from the application context on the first
 * request. The Context extension is shorthand for the same lookup.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector.provider

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetectorProvider

object EventDetectorProviderSingleton {

    private var provider: EventDetectorProvider? = null

    fun get(context: Context): EventDetectorProvider {
        // The provider is built from applicationContext, so the cached instance never keeps the
        // caller's own Context.
        return provider ?: ContextEventDetectorProvider(context.applicationContext)
            .also { provider = it }
    }
}

fun Context.getEventDetectorProvider(): EventDetectorProvider = EventDetectorProviderSingleton.get(this)
