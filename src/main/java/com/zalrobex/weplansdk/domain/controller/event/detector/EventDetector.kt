/*
 * Base for detectors that fan out events of type T to registered listeners and keep the latest one
 * with its detection time. Listener membership drives the lifecycle: adding the first listener
 * calls start, and removing the last or clearing calls stop. Exceptions from start and stop are
 * logged through StatsController instead of thrown. updateStatus records a TimedStatus, then
 * notifies every non-null listener. refresh pulls getCurrentData from the EventGetter side and
 * publishes it only when non-null.
 */
package com.zalrobex.weplansdk.domain.controller.event.detector

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.repository.controller.event.detector.ThroughputEventDetector
import com.zalrobex.weplansdk.stats.StatsController

abstract class EventDetector<T>: EventGetter<T> {

    private val listeners = mutableListOf<EventListener<T>>()

    /**
     * Stays null until the first updateStatus call.
     */
    private var latestStatus: EventGetter.Status<T>? = null

    abstract fun start(): Unit
    abstract fun stop(): Unit

    override fun getLatestStatus(): EventGetter.Status<T>? = latestStatus

    fun getListenerCount() = listeners.size
    fun isActive() = getListenerCount() > 0

    fun getListenersName(): String {
        // Produces e.g. "a, b, " with a trailing separator; listeners whose name is null add
        // nothing.
        var result = ""
        listeners.forEachNotNull {
            result += it.getName()?.let { "$it, " } ?: ""
        }
        return result
    }

    fun addListener(listener: EventListener<T>) {
        // Duplicates are ignored, so start cannot run twice for the same listener.
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
            // A size of 1 means the list was empty before this add, so monitoring begins now.
            if (listeners.size == 1) {
                try {
                    Logger.tag("Event").info("Initializing ${this.javaClass.simpleName}")
                    start()
                } catch (e: Exception) {
                    StatsController.log("Error starting to monitor event", e)
                }
            }
        } else {
            Logger.info("Not adding listener of ${this.javaClass.simpleName}, already listening")
        }
    }

    fun removeListener(listener: EventListener<T>) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                try {
                    Logger.tag("Event").info("Stopping ${this.javaClass.simpleName}")
                    this.stop()
                } catch (e: Exception) {
                    StatsController.log("Error stopping to monitor event", e)
                }
            }
        } else {
            Logger.info("Not removing listener of ${this.javaClass.simpleName}, not listening")
        }
    }

    fun clearListeners() {
        // Stop is called only when listeners existed, so clearing an idle detector does not stop
        // it again.
        if (listeners.isEmpty().not()) {
            listeners.clear()
            try {
                Logger.tag("Event").info("Stopping ${this.javaClass.simpleName}")
                this.stop()
            } catch (e: Exception) {
                StatsController.log("Error stopping to monitor event after clear", e)
            }
        }
    }

    /**
     * Wraps the lambdas in a listener object; keep the returned object, since removeListener needs
     * it to unregister.
     */
    fun addListener(onError: (EventError) -> Unit = {}, onNewEvent: (T) -> Unit): EventListener<T> {
        val listener = object: EventListener<T> {
            override fun onNewEvent(event: T) {
                onNewEvent.invoke(event)
            }

            override fun onError(error: EventError) {
                onError.invoke(error)
            }
        }
        addListener(listener)
        return listener
    }

    fun updateStatus(newStatus: T) {
        if (this !is ThroughputEventDetector) {
            Logger.tag("Event").info("New Event from ${this.javaClass.simpleName}: $newStatus")
        }

        // The status is stored before notifying, so a listener calling getLatestStatus sees the
        // new value.
        latestStatus = TimedStatus(newStatus)
        listeners.forEachNotNull {
            // One failing listener is logged and skipped, and the rest still receive the event.
            try {
                it.onNewEvent(newStatus)
            } catch (e: Exception) {
                StatsController.log("Error notifying event", e)
            }
        }
    }

    fun notifyError(eventError: EventError) {
        Logger.tag("Event").info("Error in ${this.javaClass.simpleName}: ${eventError.message}")
        // Unlike updateStatus, an exception from onError is not caught and stops the remaining
        // listeners.
        listeners.forEachNotNull {
            it.onError(eventError)
        }
    }

    override fun refresh() {
        getCurrentData()?.apply {
            updateStatus(this)
        }
    }

    private fun <T> Collection<T>.forEachNotNull(function: (T) -> Unit) {
        forEach {
            if (it != null) {
                function(it)
            }
        }
    }

    private class TimedStatus<T>(override val status: T): EventGetter.Status<T> {
        /**
         * Taken when the status is constructed, which is the moment updateStatus runs.
         */
        override val detectionDate: WeplanDate = WeplanDateUtils.now()
    }
}
