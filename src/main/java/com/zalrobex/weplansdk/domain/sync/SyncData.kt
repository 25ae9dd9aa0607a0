package com.zalrobex.weplansdk.domain.sync

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.SendData
import com.zalrobex.user.domain.api.SendDataAsync
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.sync.repository.KpiSyncableRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Sends a KPI's stored records in batches (the repository caps a batch at the sync policy's item
 * limit), deleting each batch once the server takes it, until none is left or the policy's
 * collection limit of batches is reached. The time of the last batch sent is kept in the SDK's
 * settings under the repository's name.
 */
class SyncData<DATA>(
    private val getApiCall: (List<DATA>) -> WrapperApi<EmptyDataResponse>,
    private val syncableRepository: KpiSyncableRepository<DATA>,
    private val preferencesManager: PreferencesManager
) : SendData<List<DATA>, EmptyDataResponse>() {

    private var batchesSent = 0

    override val data: List<DATA>
        get() = syncableRepository.getData(0, WeplanDateUtils.nowMillis())

    override fun sendData(data: List<DATA>): WrapperApi<EmptyDataResponse> = getApiCall(data)

    override fun shouldSendData(data: List<DATA>): Boolean =
        data.isNotEmpty() && batchesSent < syncableRepository.getSyncPolicy().collectionLimit

    override fun onDataSent(data: List<DATA>) {
        batchesSent++
        syncableRepository.deleteData(data)
        preferencesManager.saveLongPreference("LastSyncDate${syncableRepository::class.java.simpleName}", WeplanDateUtils.nowMillis())
    }

    /**
     * Kept for the next sync.
     */
    override fun onDataError(data: List<DATA>) {
    }

    /**
     * The server will never take these records, so they are dropped.
     */
    override fun onDataRejected(data: List<DATA>) {
        syncableRepository.deleteData(data)
    }

    /**
     * onStart on each batch sent, onSuccess once nothing is left to send, onFinish when the retries
     * run out.
     */
    fun listening(onStart: () -> Unit, onSuccess: () -> Unit, onFinish: () -> Unit): AsyncCommandExecutor {
        sendDataCallback = object : SendDataAsync.SendDataCallback {
            override fun onDataSentStart() = onStart()
            override fun onAllDataSentOk() = onSuccess()
            override fun onMaxRetryReached() = onFinish()
        }
        return this
    }
}
