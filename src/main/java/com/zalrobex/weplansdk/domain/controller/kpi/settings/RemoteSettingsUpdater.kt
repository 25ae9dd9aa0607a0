/*
 * Fetches SDK settings from a remote endpoint and hands each section of the response to the
 * repository or detector that uses it. For each section it applies, it saves a last-sync time in
 * preferences. Those saved times go back out with every request, together with the stored cell
 * identities, the operator codes and an account value. generate() records the current carrier
 * cell, and sync() checks the sync policy before building and sending the request. The response
 * listener applies all settings on a background thread and only then calls the caller's callback
 * on the UI thread.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import android.content.Context

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.model.OptIn
import com.zalrobex.weplansdk.domain.api.model.RemoteSettingsResponse
import com.zalrobex.weplansdk.domain.controller.data.OptInStatus
import com.zalrobex.weplansdk.domain.controller.data.location.LocationIdentifier
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.KpiGen
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesSettingsRepository
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.controller.event.policy.getSyncPolicyProvider
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

import java.util.HashMap

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

/**
 * start and stop are empty, so cell collection and syncing run only when outside code calls
 * generate and sync.
 */
class RemoteSettingsUpdater(private val context: Context) : EventDetector<OptInStatus>(), KpiGen, KpiSync {

    companion object {
        /**
         * 55 * 60 * 1000 = 3,300,000 ms; DEFAULT below is 60 * 60 * 1000 = 3,600,000 ms, and the
         * gap between them equals the five minutes the response handlers subtract.
         */
        const val MIN_SAMPLE_TIME_IN_MILLIS = 55 * 60 * 1000L
        const val DEFAULT_SAMPLE_TIME_IN_MILLIS = 60 * 60 * 1000L
        /**
         * Preference key under which handleOptIn stores the opt-in sample time, already shortened
         * by five minutes.
         */
        const val OPT_IN_SAMPLE_TIME_IN_MILLIS_PREFERENCE = "sample_time_opt_in"
    }

    /**
     * Read once at construction and checked by sync(); handleSyncPolicy updates whatever the
     * provider returns at response time, which may not be the object held here.
     */
    override var syncPolicy: SyncPolicy = getSyncPolicyProvider(context).remoteSyncPolicy
    private val preferencesManager = context.getRepositoryInjector().preferencesManager
    private val sdkDataApiCalls = context.getRepositoryInjector().sdkDataApiCalls
    /**
     * Wrapped in a lambda so the use case injector is looked up again on each opt-in response, not
     * at construction.
     */
    private val updateOptInStatus: (Boolean) -> Unit =
        { context.getUsecaseInjector().updateOptInStatus(it) }
    private val wifiProviderInfoRepository = context.getRepositoryInjector().wifiProviderRepository
    /**
     * These lazy repositories are resolved on first use, so the injector is only asked for those
     * whose sections actually arrive in a response.
     */
    private val appThroughputBanFreeRepository by lazy { context.getRepositoryInjector().appThroughputBanFreeRepository }
    private val pingAcquisitionRepository by lazy { context.getRepositoryInjector().pingAcquisitionRepository }
    private val scanWifiRepository by lazy { context.getRepositoryInjector().scanWifiSnapshotRepository }
    private val locationGroupRepository by lazy { context.getRepositoryInjector().locationGroupRepository }
    private val globalThroughputRepository by lazy { context.getRepositoryInjector().globalThroughputRepository }
    private val profileLocationRepository by lazy { context.getRepositoryInjector().profileLocationRepository }
    private val eventConfigurationRepository by lazy { context.getRepositoryInjector().eventConfigurationRepository }
    private val indoorRepository by lazy { context.getRepositoryInjector().indoorRepository }
    /**
     * The cast runs on first access inside handleNetworkDevices and throws ClassCastException if
     * the injected repository is not a NetworkDevicesSettingsRepository.
     */
    private val networkDevicesSettingsRepository by lazy { context.getRepositoryInjector().networkDevicesRepository as NetworkDevicesSettingsRepository }
    private val firehoseRepo by lazy { context.getRepositoryInjector().firehoseRepository }

    /**
     * The providers below are functions, so every buildOptIn call reads the current SIM, cell and
     * account data instead of values cached at construction.
     */
    private val networkInfoProvider: () -> NetworkInfoReadable = context.getUsecaseInjector().getNetworkInfo
    /**
     * This cast runs at construction, so creating the updater fails if the location detector is
     * not a LocationIdentifier.
     */
    private val locationIdentifier = context.getEventDetectorProvider().locationEventDetector as LocationIdentifier
    private val cellIdentityRepository = context.getRepositoryInjector().cellIdentityRepository
    private val remoteSyncPolicyProvider = { getSyncPolicyProvider(context).remoteSyncPolicy }
    private val accountExtraDataProvider: () -> AccountExtraDataReadable = context.getUsecaseInjector().getExtraData.byDefault
    private val currentCellDataProvider = { context.getEventDetectorProvider().cellIdentifierEventDetector.getCurrentCarrierCellData() }
    /**
     * Builds a new map on each call, keyed by cellId, so stored identities that share a cellId
     * collapse to the last one put.
     */
    private val cellIdentityInfoMap = {
        HashMap<Int, OptIn.CellIdentityInfo>().apply {
            cellIdentityRepository.get().forEach { cellIdentity ->
                put(cellIdentity.cellId, OptIn.CellIdentityInfo.get(cellIdentity))
            }
        }
    }

    /**
     * The argument is ignored; each call appends the current carrier cell identity, and these keep
     * growing until an opt-in response clears them.
     */
    override fun generate(data: Any?) {
        currentCellDataProvider.invoke()?.identity?.let { cellIdentity ->
            cellIdentityRepository.add(cellIdentity)
        } ?: Logger.info("No cell Identity available to ")
    }

    override fun start() {}

    override fun stop() {}

    /**
     * The KpiSync entry has no callback, so its result shows only through the repositories and
     * preferences it updates.
     */
    override fun sync() {
        sync(null)
    }

    /**
     * Code 600 is reported straight away when the policy refuses, and no request is built or sent.
     */
    fun sync(callback: WrapperApi.ApiResponse<RemoteSettingsResponse>?) {
        when {
            syncPolicy.canSync() -> doSync(callback)
            else -> callback?.onError(600, "Aborted by sync policy")
        }
    }

    /**
     * Adapts two lambdas to the API callback interface; onError defaults to doing nothing.
     */
    fun sync(onSuccess: (RemoteSettingsResponse?) -> Unit,
             onError: (Int, String?) -> Unit = { _, _ ->}) {
        sync(object : WrapperApi.ApiResponse<RemoteSettingsResponse> {
            override fun onSuccessfulResponse(response: RemoteSettingsResponse?) {
                onSuccess.invoke(response)
            }

            override fun onError(code: Int, message: String?) {
                onError.invoke(code, message)
            }
        })
    }

    /**
     * Each request gets its own listener, so every response is delivered to the callback of the
     * sync that sent it.
     */
    private fun doSync(callback: WrapperApi.ApiResponse<RemoteSettingsResponse>?) =
        buildOptIn().run {
            // Only a request whose isValid() is true is sent; otherwise code 600 with "Invalid
            // RLP" reaches the callback synchronously.
            when(isValid()) {
                true -> {
                    val listener = RemoteSettingsResponseListener().apply { setCallback(callback) }
                    // Inside run, this is the OptIn returned by buildOptIn, which becomes the
                    // request body.
                    sdkDataApiCalls.getRemoteSettings(this)
                            .listening(listener)
                            .inBackground()
                }
                else -> callback?.onError(600, "Invalid RLP")
            }
        }

    /**
     * An inner class so the handlers can reach the outer repositories, preferences and providers
     * directly.
     */
    private inner class RemoteSettingsResponseListener : WrapperApi.ApiResponse<RemoteSettingsResponse> {

        private var callback: WrapperApi.ApiResponse<RemoteSettingsResponse>? = null

        fun setCallback(callback: WrapperApi.ApiResponse<RemoteSettingsResponse>?) {
            this.callback = callback
        }

        override fun onSuccessfulResponse(response: RemoteSettingsResponse?) {
            handleResponse(response)
        }

        /**
         * The callback fires after the background block even when settings or its SDK section is
         * null, and it then receives the raw response unchanged.
         */
        fun handleResponse(settings: RemoteSettingsResponse?) {

            doAsync {

                // Sections are handled in a fixed order: the sync delay and opt-in first, then the
                // others. A missing section is skipped, and all except delay and opt-in log that
                // they were absent.
                settings?.getSdkSettings()?.let {

                    it?.getDelayInMillis()?.let { delayInMillis ->
                        // Sample time (response time) is reduced by 5 minutes
                        handleSyncPolicy(delayInMillis)
                    }

                    it?.getOptIn()?.let { response ->
                        handleOptIn(response)
                    }

                    it?.getLocation()?.let { response ->
                        handleLocation(response)
                    } ?: run { Logger.info("No Location to updateSensorSettings") }

                    it?.getWifi()?.let { response ->
                        handleWifi(response)
                    } ?: run { Logger.info("No Wifi to updateSensorSettings") }

                    it?.getThroughput()?.let { response ->
                        handleThroughput(response)
                    } ?: run { Logger.info("No GlobalThroughputEntity to updateSensorSettings") }

                    it?.getPing()?.let { response ->
                        handlePing(response)
                    } ?: run { Logger.tag("Ping").info("No Ping to updateSensorSettings") }


                    it?.getScanWifi()?.let { response ->
                        handleScanWifi(response)
                    } ?: run { Logger.info("No ScanWifi to updateSensorSettings") }

                    it?.getLocationGroup()?.let { response ->
                        handleLocationGroup(response)
                    } ?: run { Logger.info("No LocationGroup to updateSensorSettings") }

                    it?.getProfileThroughput()?.let { response ->
                        handleProfileThroughput(response)
                    } ?: run { Logger.info("No ProfileGlobalThroughput to updateSensorSettings") }

                    it?.getProfileLocation()?.let { response ->
                        handleProfileLocation(response)
                    } ?: run { Logger.info("No ProfileLocation to updateSensorSettings") }

                    it?.getTriggerSettings()?.let { response ->
                        handleTriggerSettings(response)
                    } ?: run { Logger.info("No TriggerSettings to updateSensorSettings") }

                    it?.getIndoor()?.let { response ->
                        handleIndoor(response)
                    } ?: run { Logger.info("No Indoor to updateSensorSettings") }

                    it?.getNetworkDevices()?.let { response ->
                        handleNetworkDevices(response)
                    } ?: run { Logger.info("No NetworkDevices to updateNetworkDevicesSettings") }

                    it?.getFirehose()?.let { response ->
                        handleFirehose(response)
                    } ?: run { Logger.info("No Firehose settings to update") }

                    updateStatus(it.getOptIn())
                }

                // Runs only after every handler in the background block has finished, so the
                // callback sees all repositories already updated.
                uiThread {
                    callback?.onSuccessfulResponse(settings)
                }
            }
        }

        /**
         * The server delay is shortened by five minutes before being applied, e.g. 3,600,000 ms
         * (60 min) becomes 3,300,000 ms (55 min), the same value as MIN_SAMPLE_TIME_IN_MILLIS.
         */
        private fun handleSyncPolicy(sampleTime: Long) =
            remoteSyncPolicyProvider().updateSyncPolicy(sampleTime - 5 * 60 * 1000)

        /**
         * Besides the status, it stores the sample time minus five minutes, e.g. 3,600,000 becomes
         * 3,300,000. Clearing the stored cells means the next request only carries cells recorded
         * afterwards, plus the current cell added by buildOptIn.
         */
        private fun handleOptIn(response: RemoteSettingsResponse.SdkSettings.OptInResponse) {
            updateOptInStatus.invoke(response.getOptIn())

            preferencesManager.saveLongPreference(OPT_IN_SAMPLE_TIME_IN_MILLIS_PREFERENCE,
                                                  response.getSampleTimeInMillis() - 5 * 60 * 1000)
            cellIdentityRepository.clear()
        }

        /**
         * Each handler saves the current time under its own key; buildSettingsDate reads the same
         * strings, so a key must be renamed in both places together.
         */
        private fun handleLocation(response: RemoteSettingsResponse.SdkSettings.LocationResponse) {
            locationIdentifier.updateCoverageLocationSettings(response.getCoverage())
            locationIdentifier.updateNoCoverageLocationSettings(response.getNoCoverage())
            preferencesManager.saveLongPreference("LastSyncDateLocation",
                                                  WeplanDateUtils.nowMillis())
        }

        /**
         * The whole Wifi response is passed to the repository; only the timestamp is written here.
         */
        private fun handleWifi(response: RemoteSettingsResponse.SdkSettings.WifiResponse) {
            wifiProviderInfoRepository.updateSettings(response)
            preferencesManager.saveLongPreference("LastSyncDateWifi",
                                                  WeplanDateUtils.nowMillis())
        }

        /**
         * Only the app list of the throughput section is applied; the rest of the object is not
         * read.
         */
        private fun handleThroughput(throughput: RemoteSettingsResponse.SdkSettings.Throughput) {
            appThroughputBanFreeRepository.updateAppPackageList(throughput.getApps())
            preferencesManager.saveLongPreference("LastSyncDateThroughput",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handlePing(response: RemoteSettingsResponse.SdkSettings.PingResponse) {
            pingAcquisitionRepository.updateSettings(response)
            preferencesManager.saveLongPreference("LastSyncDatePing",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handleScanWifi(response: RemoteSettingsResponse.SdkSettings.ScanWifiResponse) {
            scanWifiRepository.updateSettings(response)
            preferencesManager.saveLongPreference("LastSyncDateScanWifi",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handleLocationGroup(response: RemoteSettingsResponse.SdkSettings.LocationGroupSettingsResponse) {
            locationGroupRepository.updateSettings(response)
            preferencesManager.saveLongPreference("LastSyncDateLocationGroup",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handleProfileThroughput(response: RemoteSettingsResponse.ProfileThroughputSettingsResponse) {
            // The profile settings are applied only if the repository allows remote updates, yet
            // the timestamp is saved either way, so the server still sees this section as synced.
            globalThroughputRepository.takeIf { it.shouldUpdateRemotely() }?.updateProfileSettings(response)
            preferencesManager.saveLongPreference("LastSyncDateGlobalThroughput",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handleProfileLocation(response: RemoteSettingsResponse.SdkSettings.ProfileLocationResponse) {
            // Same pattern as the profile throughput handler. The key "ProfileLocation" has no
            // LastSyncDate prefix and must match the read in buildSettingsDate.
            profileLocationRepository.takeIf { it.shouldUpdateRemotely() }?.updateProfiles(response)
            preferencesManager.saveLongPreference("ProfileLocation",
                                                  WeplanDateUtils.nowMillis())
        }

        private fun handleTriggerSettings(response: RemoteSettingsResponse.TriggerSettingsResponse) {
            eventConfigurationRepository.updateTriggerSettings(response)
            preferencesManager.saveLongPreference("TriggerSettingsLastDate", WeplanDateUtils.nowMillis())
        }

        /**
         * Only sensorSettings from the indoor response is passed on.
         */
        private fun handleIndoor(response: RemoteSettingsResponse.IndoorResponse) {
            indoorRepository.updateSensorSettings(response.sensorSettings)
            preferencesManager.saveLongPreference("IndoorLastDate", WeplanDateUtils.nowMillis())
        }

        private fun handleNetworkDevices(response: RemoteSettingsResponse.NetworkDevicesResponse) {
            networkDevicesSettingsRepository.updateCurrentNetworkDevicesSettings(response)
            preferencesManager.saveLongPreference("NetworkDevicesLastDate", WeplanDateUtils.nowMillis())
        }

        private fun handleFirehose(response: RemoteSettingsResponse.FirehoseResponse) {
            // Mobile sync is changed only if remote updates are allowed, but the Firehose
            // timestamp is written in both cases.
            if (firehoseRepo.isSettingsUpdatableRemotely()) {
                firehoseRepo.setMobileSync(response.canSyncInMobile())
            }
            preferencesManager.saveLongPreference(
                "FirehoseLastDate", WeplanDateUtils.nowMillis()
            )
        }

        /**
         * On failure no repository or timestamp changes; the code and message go to the caller
         * unchanged.
         */
        override fun onError(code: Int, message: String?) {
            Logger.info("Error getting optIn status")
            callback?.onError(code, message)
        }
    }

    /**
     * Trace: with 30 stored cells and a current cell not among them, the list grows to 31 with the
     * current cell at index 0 and is cut to the first 24. If the current cell is already stored,
     * it keeps its position in the map's values, which follow HashMap order rather than insertion
     * order.
     */
    private fun buildOptIn(): OptIn {
        val cellIdentityMap = cellIdentityInfoMap()
        val cellIdentityList = cellIdentityMap.values.toMutableList()

        val simInfo = networkInfoProvider()
        val cellDataReadable = currentCellDataProvider()

        val networkOperator = simInfo.networkOperator
        // Null when there is no current cell data or no identity, in which case only stored cells
        // are sent.
        val cellIdentity = cellDataReadable?.identity

        if (cellIdentity != null && !cellIdentityMap.containsKey(cellIdentity.cellId)) {
            // Current carrier cell goes first when it is not stored yet
            cellIdentityList.add(0, OptIn.CellIdentityInfo.get(cellIdentity))
        }

        // mcc and mnc are null when the operator is unknown, and the account value comes from the
        // default extra-data provider.
        return OptIn(
            networkOperator?.mcc,
            networkOperator?.mnc,
            accountExtraDataProvider().relationLinePlanId,
            cellIdentityList.subList(0, Math.min(24,
                                                 cellIdentityList.size)),
            buildSettingsDate()
        )
    }

    /**
     * A key never saved reads as 0L, so a section that never arrived is reported with a date built
     * from zero milliseconds.
     */
    private fun buildSettingsDate(): OptIn.SettingsDate {
        val lastSyncDateLocation = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateLocation", 0L))

        val lastSyncDateWifi = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateWifi", 0L))

        val lastSyncDateThroughput = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateThroughput", 0L))

        val lastSyncDatePing = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDatePing", 0L))

        val lastSyncDateScanWifi = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateScanWifi", 0L))

        val lastSyncDateLocationGroup = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateLocationGroup", 0L))

        val lastSyncDateGlobalThroughput = WeplanDate(preferencesManager.getLongPreference(
            "LastSyncDateGlobalThroughput", 0L))

        val lastSyncDateProfileLocation = WeplanDate(preferencesManager.getLongPreference(
            "ProfileLocation", 0L))

        val triggerSettingsLastDate = WeplanDate(preferencesManager.getLongPreference(
            "TriggerSettingsLastDate", 0L))

        val indoorLastDate = WeplanDate(preferencesManager.getLongPreference(
            "IndoorLastDate", 0L))

        val networkDevicesLastDate = WeplanDate(preferencesManager.getLongPreference(
            "NetworkDevicesLastDate", 0L))

        val firehoseLastDate = WeplanDate(
            preferencesManager.getLongPreference("FirehoseLastDate", 0L))

        // The values are read once above, so a response handled after this object is built does
        // not change the dates it returns.
        return object : OptIn.SettingsDate {
            override val locationDate = lastSyncDateLocation
            override val wifiDate = lastSyncDateWifi
            override val throughputDate = lastSyncDateThroughput
            override val pingDate = lastSyncDatePing
            override val scanWifiDate = lastSyncDateScanWifi
            override val locationGroup = lastSyncDateLocationGroup
            override val globalThroughput = lastSyncDateGlobalThroughput
            override val profileLocationDate = lastSyncDateProfileLocation
            override val triggerSettingsDate = triggerSettingsLastDate
            override val indoorDate = indoorLastDate
            override val networkDevicesDate = networkDevicesLastDate
            override val firehoseDate = firehoseLastDate
        }
    }
}
