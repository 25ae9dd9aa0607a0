package com.zalrobex.weplansdk.domain.controller.kpi

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.WifiPreferedSyncPolicy
import com.zalrobex.weplansdk.domain.sync.SyncData
import com.zalrobex.weplansdk.domain.sync.repository.KpiSyncableRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.getRepositoryInjector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Class to synchronize kpi to server. Its a generic class, so will work with any kpi repository.
 * To do this, we need to pass in the constructor the repository and a function ([getSendDataApiCall]) that
 * returns an api to synchronize depending on the type of the repository.
 *
 * The actual logic of synchronization is implemented on [SyncData] class.
 */
internal class KpiSynchronizer<DATA>(
    private val context: Context,
    private val syncableRepository: KpiSyncableRepository<DATA>,
    private val getSendDataApiCall: (List<DATA>) -> WrapperApi<EmptyDataResponse>
) : KpiSync {

    /**
     * Policy used to know when we can do synchronization
     */
    override var syncPolicy: SyncPolicy = WifiPreferedSyncPolicy(
        syncableRepository,
        context.getEventDetectorProvider().connectionEventDetector,
        context.getUsecaseInjector().getExtraData.byDefault
    )

    // slot to know if repository is currently in synchronization
    private var sendingData = false
    /**
     * Lazy getter to get the preferences manager.
     */
    private val preferencesManagerLazy = lazy {
        // Resolved on the first sync rather than at construction, so creating the synchronizer
        // does not touch the repository injector.
        context.getRepositoryInjector().getPreferencesManager()
    }

    /**
     * Accessor for [preferencesManagerLazy]
     */
    private val preferencesManager: PreferencesManager by preferencesManagerLazy

    /**
     * Entry point to start the synchronization
     */
    override fun sync() {
        // check if we are already sending data
        if (sendingData.not()) {

            // creates a new SyncData object from [SyncData] class and starts the synchronization
            SyncData(
                getApiCall = getSendDataApiCall,
                syncableRepository = syncableRepository,
                preferencesManager = preferencesManager
            ).listening( // now we register a set of callbacks
                onStart = {
                    sendingData = true
                }, onSuccess = {
                    sendingData = false
                }, onFinish = {
                    sendingData = false
                }
            ).inBackground()
        } else {
            // The flag stays set from onStart until onSuccess or onFinish, so a sync requested
            // meanwhile is skipped, not queued. The skip is recorded with today's date.
            LoggerPersist.Log.info("Already sending from ${syncableRepository::class.java}")
                .saveToDatabase("SyncRepeat", WeplanDateUtils.now().toLocalDate().toString())
        }
    }

    /**
     * Returns false whenever the repository reports no data to send, whatever the sync policy
     * allows.
     */
    override fun canSync(): Boolean = super.canSync() && syncableRepository.isDataAvailableToSend()

}
