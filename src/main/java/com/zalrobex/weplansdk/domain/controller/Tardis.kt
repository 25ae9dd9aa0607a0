/*
 * Connects event detectors to KPI synchronizers, KPI generators and notification updaters, and
 * keeps a holder for each registration so that stop can detach them. start wires every detector
 * through sync, generate or update, then loads global KPI settings and trigger settings, and last
 * notifies the power-on detector. When a sync event fires, the token is refreshed in the
 * background, and then each paired KPI gets its recorded policy back and is synced asynchronously
 * if canSync reports online. A KPI's syncPolicy is shared mutable state: on() overwrites it while
 * start builds each list, and sync re-applies the policy it captured before every sync.
 */
package com.zalrobex.weplansdk.domain.controller

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.Kpi
import com.zalrobex.weplansdk.domain.controller.kpi.KpiGen
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.controller.event.detector.PowerOnEventDetector
import com.zalrobex.weplansdk.stats.StatsController
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

/**
 * Builds all its collaborators at construction, but no detector does anything for it until start
 * is called.
 */
class Tardis(collaboratorsProvider: CollaboratorsProvider) {

    private val eventDetectorProvider = collaboratorsProvider.eventDetectorProvider
    private val kpiProvider = collaboratorsProvider.kpiProvider
    private val syncPolicyProvider = collaboratorsProvider.syncPolicyProvider
    private val alarmProvider = collaboratorsProvider.alarmProvider
    private val triggerSettingsRepository = collaboratorsProvider.eventConfigurationRepository

    /**
     * Wraps refreshToken so that a thrown exception is logged and the callback still runs, so the
     * syncs waiting on the refresh go ahead even when the credentials could not be refreshed.
     */
    internal val tokenRefresher: (retryOnFail: Boolean, dataSync: Boolean, callback: () -> Unit) -> Unit = { retryOnFail, dataSync, callback ->
        try {
            collaboratorsProvider.refreshToken(retryOnFail, dataSync, callback)
        } catch (e: Exception) {
            StatsController.log("Error refreshing credentials", e)
            callback()
        }
    }

    private val connectionDetector = eventDetectorProvider.connectionEventDetector
    private val networkDetector = eventDetectorProvider.networkEventDetector
    private val userRegisteredDetector = eventDetectorProvider.userRegisteredEventDetector
    private val scanWifiDetector = eventDetectorProvider.scanWifiEventDetector
    private val simDetector = eventDetectorProvider.simEventDetector
    private val kpiGlobalSettingsDetector = eventDetectorProvider.kpiGlobalSettingsEventDetector
    private val optInStatusDetector = eventDetectorProvider.optInStatusEventDetector

    private val eventTriggerProvider = collaboratorsProvider.eventTriggerProvider
    private val scanWifiTrigger = eventTriggerProvider.scanWifiEventTrigger
    private val badAccuracyTrigger = eventTriggerProvider.badAccuracyEventTrigger

    private val appKiller = collaboratorsProvider.appKiller

    private val settingsUpdater = kpiProvider.settingsKpi
    private val globalKpiSettingsSync = kpiProvider.globalKpiSettingsSync
    private val userRegistrationSync = collaboratorsProvider.userRegistrationSynchronizer
    private val marketShareSync = kpiProvider.marketShareSynchronizer
    private val versionsSync = kpiProvider.versionsSynchronizer
    private val simSync = kpiProvider.simSynchronizer
    private val wifiProviderSync = kpiProvider.wifiProviderSynchronizer
    private val userInfoSync = kpiProvider.userInfoSynchronyzer

    private val coverageNotificationUpdater = collaboratorsProvider.coverageNotificationUpdater

    private val neverSyncPolicy = syncPolicyProvider.neverSyncPolicy
    private val optInSyncPolicy = syncPolicyProvider.optInSyncPolicy
    private val unregisteredUserSyncPolicy = syncPolicyProvider.unregisteredUserSyncPolicy
    private val wifiOnlySyncPolicy = syncPolicyProvider.wifiOnlySyncPolicy
    private val anySyncPolicy = syncPolicyProvider.anySyncPolicy
    private val remoteSyncPolicy = syncPolicyProvider.remoteSyncPolicy
    private val newSimSyncPolicy = syncPolicyProvider.newSimSyncPolicy
    private val userInfoSyncPolicy = syncPolicyProvider.userInfoSyncPolicy
    private val kpiGlobalSettingsSyncPolicy = syncPolicyProvider.kpiGlobalSettingsSyncPolicy
    private val wifiProviderSyncPolicy = syncPolicyProvider.wifiProviderSyncPolicy

    private val alarmDaily = alarmProvider.alarmDaily
    private val alarmHourly = alarmProvider.alarmHourly

    /**
     * Gets one holder for each sync, generate or update registration, and stop clears them all.
     */
    private val detectorListeners = mutableListOf<ListenerHolder<*>>()

    /**
     * Holds one controller for each Kpi value, taken at construction, and the hourly alarm syncs
     * all of them.
     */
    private val kpiControllers: List<KpiSync> = Kpi.values().map { kpiType -> kpiProvider.getController(kpiType) }

    /**
     * Each on() call sets the KPI's policy as the list is built, and sync captures it at once. So
     * globalKpiSettingsSync keeps kpiGlobalSettingsSyncPolicy for connection events and
     * neverSyncPolicy for opt-in events, even though it is one object. The hourly alarm detector
     * is passed through generateWithKiller, then generate, then sync. Each of these returns the
     * same detector, so three listeners end up on it.
     */
    fun start(callback: (() -> Unit)? = null) {

        //On Connection
        sync(connectionDetector, listOf(
                on(wifiProviderSync, wifiProviderSyncPolicy),
                on(globalKpiSettingsSync, kpiGlobalSettingsSyncPolicy)
        ))

        //On Network
        update(networkDetector, coverageNotificationUpdater)

        //On ScanWifi
        sync(scanWifiDetector, listOf(
                on(wifiProviderSync, wifiProviderSyncPolicy)
        ))

        //On Sim
        sync(simDetector, listOf(
                on(simSync, newSimSyncPolicy)
        ))

        //OnRegistered
        sync(userRegisteredDetector, listOf(
                on(settingsUpdater, anySyncPolicy),
                on(wifiProviderSync, wifiProviderSyncPolicy),
                on(simSync, newSimSyncPolicy),
                on(userInfoSync, userInfoSyncPolicy)
        ))

        //OnOptInChanged
        sync(optInStatusDetector, listOf(
                on(wifiProviderSync, wifiProviderSyncPolicy),
                on(globalKpiSettingsSync, neverSyncPolicy)
        ))

        //OnDeviceRestarted
        sync(generateWithKiller(PowerOnEventDetector, appKiller), listOf(
                on(wifiProviderSync, wifiProviderSyncPolicy),
                on(userRegistrationSync, unregisteredUserSyncPolicy)
        ))

        //OnAlarmHourly
        sync(generate(generateWithKiller(alarmHourly, appKiller), listOf(settingsUpdater)),
                appendSyncs(kpiControllers,
                on(userRegistrationSync, unregisteredUserSyncPolicy),
                on(settingsUpdater, remoteSyncPolicy),
                on(globalKpiSettingsSync, kpiGlobalSettingsSyncPolicy),
                on(userInfoSync, userInfoSyncPolicy),
                on(simSync, newSimSyncPolicy)
        ))

        //OnAlarmDaily
        sync(alarmDaily, listOf(
                on(marketShareSync, neverSyncPolicy),
                on(versionsSync, optInSyncPolicy)
        ))

        // Runs after all detector wiring, so the first settings apply to controllers whose sync
        // policies start has already set.
        listenGlobalSettings()
        listenTriggerSettings()

        // Runs after the power-on listeners above are registered, so they can react to this
        // notification.
        PowerOnEventDetector.notifyNewAction()

        // Runs synchronously, before the asynchronous load of global settings has finished.
        callback?.invoke()
    }

    /**
     * Copies the list before adding, so kpiControllers itself is never changed. With n Kpi values,
     * the hourly list holds n + 5 entries.
     */
    private fun <T: KpiSync> appendSyncs(list: List<T>, vararg syncs: T): List<T> {
        return list.toMutableList().also {
            it.addAll(syncs.toList())
        }
    }

    /**
     * Applies the stored settings once, and if none are stored yet it enables every KPI. It also
     * listens for later changes. The first read runs in the background and its result is applied
     * on the UI thread.
     */
    private fun listenGlobalSettings() {
        doAsync {
            val settings = kpiGlobalSettingsDetector.getCurrentData()
            uiThread {
                if (settings != null) {
                    applyGlobalSettings(settings)
                } else {
                    enableAllKpis()
                }
            }
        }

        val listener = kpiGlobalSettingsDetector.addListener { settings ->
            Logger.tag("Tardis").info("Updating KpiGlobalSettings")
            applyGlobalSettings(settings)
        }

        // The holder lets stop detach the settings listener together with the event listeners.
        detectorListeners.add(holdListener(kpiGlobalSettingsDetector, listener))
    }

    /**
     * For each KPI, a setting that is missing falls back to the controller's default generation
     * and sync policies. Whether the generation policy is enabled decides between enable and
     * disable. Both calls run on every apply, but a log line is written only when the state
     * changes.
     */
    private fun applyGlobalSettings(settings: KpiGlobalSettings) {
        Kpi.values().forEach { kpi ->
            val controller = kpiProvider.getController(kpi)
            val kpiSettingsInfo = settings.getSetting(kpi)
            val genPolicy = kpiSettingsInfo?.genPolicy ?: controller.defaultGenPolicy
            val syncPolicy = kpiSettingsInfo?.syncPolicy ?: controller.defaultSyncPolicy

            if (genPolicy.isEnabled()) {
                if (!controller.isEnabled()) {
                    Logger.tag("Tardis").info("Enabling Kpi $kpi")
                }
                controller.enable(genPolicy, syncPolicy)
            } else {
                if (controller.isEnabled()) {
                    Logger.tag("Tardis").info("Disabling Kpi $kpi")
                }
                controller.disable()
            }
        }
    }

    /**
     * Uses the no-argument enable, so no policy from the settings is passed in.
     */
    private fun enableAllKpis() {
        Logger.info("Enabling all kpis")
        Kpi.values().forEach { kpi ->
            kpiProvider.getController(kpi).enable()
        }
    }

    /**
     * Each settings update starts two separate async tasks, one per trigger, so the two triggers
     * are toggled independently. This listener is not placed in detectorListeners.
     */
    private fun listenTriggerSettings() {
        triggerSettingsRepository.addTriggerSettingsUpdatedListener { triggerSettings ->
            doAsync {
                if (triggerSettings.isScanWifiTriggerAvailable()) {
                    scanWifiTrigger.enable()
                } else {
                    scanWifiTrigger.disable()
                }
            }
            doAsync {
                if (triggerSettings.isBadAccuracyTriggerAvailable()) {
                    badAccuracyTrigger.enable()
                } else {
                    badAccuracyTrigger.disable()
                }
            }
        }
    }

    /**
     * Disables every KPI controller first, then detaches the detector listeners held in
     * detectorListeners.
     */
    fun stop() {
        Kpi.values().forEach { kpi ->
            kpiProvider.getController(kpi).disable()
        }

        detectorListeners.forEach {
            it.clear()
        }
    }

    /**
     * Keeps the policy a KPI had when sync was called, so it can be re-applied later even after
     * on() has changed the shared field.
     */
    private class KpiSyncEntry(val syncPolicy: SyncPolicy, val kpi: KpiSync)

    fun <T> sync(detector: EventDetector<T>, kpiList: List<KpiSync>): EventDetector<T> {

        val list = kpiList.map { KpiSyncEntry(it.syncPolicy, it) }
        /**
         * Both checks run when the event fires, not at registration, so they see each KPI's
         * current canSync state.
         */
        val nonDataSyncable: () -> Boolean = {
            list.any {
                !it.kpi.isDataSync() && it.kpi.canSync()
            }
        }
        val dataSyncable:() -> Boolean = {
            list.any {
                it.kpi.isDataSync() && it.kpi.canSync()
            }
        }

        val listener = detector.addListener {
            detector.doAsync {
                // The two flags tell the token refresh whether any paired non-data KPI or any data
                // KPI can sync.
                tokenRefresher(nonDataSyncable(), dataSyncable()) {
                    uiThread {
                        Logger.info("AFTER REFRESH CALLED")
                        list.forEach {
                            // Puts back this detector's policy, because the same KpiSync object
                            // may be paired with other policies by other detectors.
                            it.kpi.syncPolicy = it.syncPolicy
                            // The sync only happens when the callback reports online. Each KPI is
                            // checked and scheduled on its own.
                            it.kpi.canSync { isOnline ->
                                if (isOnline) {
                                    try {
                                        Logger.tag("WeplanApi").info("SYNC Event:${detector.javaClass.simpleName} Kpi: ${it.kpi.javaClass.simpleName} SyncPolicy: ${it.kpi.syncPolicy.javaClass.simpleName}")
                                        // The sync itself runs on a background task, so the try
                                        // above covers only the logging and the scheduling.
                                        doAsync {
                                            it.kpi.sync()
                                        }
                                    } catch (e: Exception) {
                                        StatsController.log("Error synchronizing Kpi", e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        detectorListeners.add(holdListener(detector, listener))

        return detector
    }

    //Kpi generation is synchronized to avoid collisions between concurrent generations
    fun <T> generate(detector: EventDetector<T>, kpiList: List<KpiGen>): EventDetector<T> {

        // Each KPI in the list gets its own background task for every event, and all of them
        // receive the event data.
        val listener = detector.addListener { data ->
            kpiList.forEach { kpi ->
                try {
                    detector.doAsync {
                        synchronizedGenerate(kpi, data)
                    }
                } catch (e: Exception) {
                    StatsController.log("Error generating Kpi", e)
                }
            }
        }

        detectorListeners.add(holdListener(detector, listener))

        return detector
    }

    /**
     * Locks on this Tardis instance, so only one generate runs at a time across all detectors.
     */
    @Synchronized
    private fun synchronizedGenerate(kpi: KpiGen, data: Any?) {
        kpi.generate(data)
    }

    fun <T> update(detector: EventDetector<T>, notification: NotificationUpdate): EventDetector<T> {
        // Wraps the single updater in a list and hands it to the list overload.
        return update(detector, listOf(notification))
    }

    fun <T> update(detector: EventDetector<T>, notificationList: List<NotificationUpdate>): EventDetector<T> {

        val listener = detector.addListener {
            // Refreshes run directly in the listener, with no background task.
            notificationList.forEach { it.refresh() }
        }

        detectorListeners.add(holdListener(detector, listener))

        return detector
    }

    /**
     * Changes the given object and returns that same object. It does not make a copy, so the last
     * call before sync captures it decides the policy.
     */
    fun on(kpiSync: KpiSync, syncPolicy: SyncPolicy): KpiSync {
        kpiSync.syncPolicy = syncPolicy
        return kpiSync
    }

    private fun <T> generateWithKiller(detector: EventDetector<T>, killer: Killer): EventDetector<T> {
        // On every event from this detector, the killer's fightForSurvival runs through the
        // synchronized generation path.
        return generate(detector, listOf(ActionKpiGen { killer.fightForSurvival() }))
    }

    /**
     * Adapts a plain action to KpiGen and ignores the event data.
     */
    private class ActionKpiGen(private val action: () -> Unit): KpiGen {
        override fun generate(data: Any?) {
            action.invoke()
        }
    }

    private fun <T> holdListener(detector: EventDetector<T>, listener: EventListener<T>): ListenerHolder<T> {
        return ListenerHolder(detector, listener)
    }

    /**
     * clear ignores the stored listener and calls clearListeners on the detector, which removes
     * every listener on that detector, not only this one.
     */
    private class ListenerHolder<T>(private val detector: EventDetector<T>, private val listener: EventListener<T>) {
        fun clear() {
            detector.clearListeners()
        }
    }
}
