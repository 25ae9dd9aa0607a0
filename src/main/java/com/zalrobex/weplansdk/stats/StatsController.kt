package com.zalrobex.weplansdk.stats

import com.zalrobex.utils.logger.Logger

/**
 * Collects the SDK's errors and the latest generated snapshots; with the overlay listener on,
 * each added snapshot is also logged under the "Overlay" tag.
 */
object StatsController {

    private var overlayListener: ((Any) -> Unit)? = null

    fun log(message: String, throwable: Throwable) {
        Logger.tag("Stats").error(throwable, message)
    }

    fun add(stat: Any) {
        overlayListener?.invoke(stat)
    }

    /**
     * The latest interval of app throughput, by uid.
     */
    fun updateAppThroughput(appThroughput: Map<Int, Any>) {
        overlayListener?.invoke(appThroughput)
    }

    fun addOverlayListener() {
        overlayListener = { Logger.tag("Overlay").debug("$it") }
    }
}
