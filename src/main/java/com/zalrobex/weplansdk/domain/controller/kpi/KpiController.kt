/*
 * Base class for KPI controllers. It attaches one listener to the detector of each event in the
 * subclass's eventList and passes every event, on a background thread, to a generator built from
 * the subclass's acquisition controller and the repository. enable stores any new policies, builds
 * the generator in the background and then attaches the listeners on the UI thread. disable
 * detaches the listeners. A request counter lets a disable or a newer enable cancel a pending
 * enable. Syncing goes to a lazily built KpiSynchronizer that uses the subclass's send API call.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.event.Event
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.domain.sync.repository.KpiSyncableRepository
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.stats.StatsController
import java.util.HashMap
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

abstract class KpiController<KPI, SNAPSHOT>(private val context: Context, private val kpiRepository: KpiRepository<SNAPSHOT, KPI>): KpiConfig, KpiGen, KpiSync {

    /**
     * Holds the detector together with its listener, so detach removes the same instance that
     * attach added.
     */
    private class EventDetectorBinding<Type>(private val detector: EventDetector<Type>, private val listener: EventListener<Type>) {
        fun attach() {
            detector.addListener(listener)
        }

        fun detach() {
            detector.removeListener(listener)
        }
    }

    /**
     * Built lazily on first use so the abstract eventList is not called from the base
     * constructor, before subclass state exists.
     */
    private val eventDetectorMapLazy = lazy {
        HashMap<Event<*>, EventDetectorBinding<*>>().apply {
            eventList.forEach {
                @Suppress("UNCHECKED_CAST")
                val eventDetector = context.getEventDetectorProvider().getEventDetector(it) as EventDetector<Any>
                val listener = object: EventListener<Any> {
                    // Uses the concrete subclass's name, not KpiController's.
                    override fun getName() = this@KpiController::class.java.simpleName

                    override fun onNewEvent(event: Any) {
                        generate(event)
                    }

                    override fun onError(error: EventError) {
                    }
                }
                put(it, EventDetectorBinding(eventDetector, listener))
            }
        }
    }

    abstract fun createAcquisitionController(): SnapshotAcquisitionController<SNAPSHOT>
    abstract val eventList: List<Event<*>>

    private var enabled = false

    // Bumped by every enable and disable so that only the latest pending enable completes.
    private var enableRequest = 0

    /**
     * Every call builds a new generator with a new acquisition controller. It runs on each enable
     * that starts while the controller is disabled.
     */
    private val generatorFactory: () -> KpiGen = {
        KpiGenerator(
            context,
            createAcquisitionController(),
            kpiRepository
        )
    }

    /**
     * Stays null until the first enable's background step. Before that, generate is a no-op
     * because of the safe call.
     */
    private var kpiGenerator: KpiGen? = null

    override fun isDataSync(): Boolean = true

    abstract val getSendDataApiCall: (data: List<KPI>) -> WrapperApi<EmptyDataResponse>

    val defaultGenPolicy: KpiGenPolicy
        get() = kpiRepository.getDefaultGenPolicy()

    val defaultSyncPolicy: KpiSyncPolicy
        get() = kpiRepository.getDefaultSyncPolicy()

    override fun generate(data: Any?) {
        doAsync {
            generateSynchronized(data)
        }
    }

    /**
     * Locks on the controller instance, so events arriving together are generated one at a time.
     */
    @Synchronized
    private fun generateSynchronized(data: Any?) {
        kpiGenerator?.generate(data)
    }

    override fun isEnabled(): Boolean = enabled

    /**
     * generationPolicy and syncPolicy can be null, in that case the previously configured policy is kept.
     * If a new generationPolicy or syncPolicy is passed, the current one is overwritten.
     */
    override fun enable(generationPolicy: KpiGenPolicy?, syncPolicy: KpiSyncPolicy?) {
        try {

            generationPolicy?.let { kpiRepository.updateGenerationPolicy(it) }
            syncPolicy?.let { kpiRepository.updateSyncPolicy(it) }

            // When not enabled yet, a new generator is created and the listeners are attached
            if(!enabled) {
                // Example: enable takes request 1, and disable then raises the counter to 2 before
                // the callback runs. The callback sees 1 != 2, skips attaching and leaves enabled
                // false, although kpiGenerator has already been replaced.
                val request = ++enableRequest
                doAsync {
                    kpiGenerator = generatorFactory()
                    uiThread {
                        if (request == enableRequest) {
                            eventDetectorMap.forEach {
                                it.value?.attach()
                            }
                            enabled = true
                        }
                    }

                }
            }

        } catch (e: Exception) {
            StatsController.log("Error enabling KpiController", e)
        }
    }

    override fun disable() {
        try {
            // The counter is raised even when the controller is not enabled, so an enable still in
            // flight is cancelled.
            enableRequest++
            if(enabled) eventDetectorMap.forEach {
                it.value?.detach()
            }
            enabled = false
        } catch (e: Exception) {
            StatsController.log("Error disabling KpiController", e)
        }
    }

    /**
     * The repository must also implement KpiSyncableRepository. If it does not, the cast throws
     * ClassCastException on the first sync-related access, and sync and canSync do not catch it.
     */
    private val kpiSynchronizerLazy = lazy {
        KpiSynchronizer(
            context,
            kpiRepository as KpiSyncableRepository<KPI>,
            getSendDataApiCall
        )
    }

    /**
     * Getting or setting this property forces the synchronizer to be built.
     */
    override var syncPolicy: SyncPolicy
        get() = kpiSynchronizer.syncPolicy
        set(value) {
            kpiSynchronizer.syncPolicy = value
        }

    override fun sync() {
        kpiSynchronizer.sync()
    }

    override fun canSync(): Boolean {
        return kpiSynchronizer.canSync()
    }

    private val eventDetectorMap by eventDetectorMapLazy
    private val kpiSynchronizer: KpiSync by kpiSynchronizerLazy
}
