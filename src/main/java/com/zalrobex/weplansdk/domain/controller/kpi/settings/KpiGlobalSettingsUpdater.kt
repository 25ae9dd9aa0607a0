/*
 * Fetches global KPI settings from the remote API in the background and stores a non-null response
 * in the settings repository. Errors are only logged. The repository is resolved lazily on the
 * first successful response.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import android.content.Context
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.controller.event.policy.getSyncPolicyProvider
import com.zalrobex.weplansdk.repository.getRepositoryInjector

internal class KpiGlobalSettingsUpdater(context: Context): KpiSync {

    /**
     * Taken from the provider at construction; because it is var, it can be replaced later.
     */
    override var syncPolicy: SyncPolicy = getSyncPolicyProvider(context).kpiGlobalSettingsSyncPolicy

    private val sdkDataApiCalls: SdkDataApiCalls = getRepositoryInjector(context).getSdkDataApiCalls()
    /**
     * Deferred so the repository is obtained only when a response needs storing.
     */
    private val repositoryLazy = lazy {
        getRepositoryInjector(context).getKpiGlobalSettingsRepository()
    }

    override fun sync() {
        sdkDataApiCalls.getKpiGlobalSettings().listening(object : WrapperApi.ApiResponse<RemoteKpiGlobalSettingsResponse> {

            override fun onError(code: Int, message: String?) {
                Logger.info("Error getting GlobalKpi Settings: [$code] $message")
            }

            // A null response body is ignored, which leaves the stored settings unchanged.
            override fun onSuccessfulResponse(response: RemoteKpiGlobalSettingsResponse?) {
                response?.run {
                    getKpiGlobalSettingsRepository().updateKpiGlobalSettings(this)
                }
            }

        }).inBackground()
    }

    private fun getKpiGlobalSettingsRepository(): KpiGlobalSettingsRepository {
        return repositoryLazy.value
    }

    /**
     * Returns false regardless of syncPolicy.
     */
    override fun canSync(): Boolean {
        return false
    }
}
