package com.zalrobex.weplansdk.domain.usecase

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.init.SdkConfigurable
import com.zalrobex.weplansdk.init.WeplanSdkException

/**
 * The SDK's use cases: account data, network info, notification updates, user registration and
 * token refresh.
 */
interface UsecaseInjector {

    val getNetworkInfo: () -> NetworkInfoReadable

    val getExtraData: ExtraDataUsecase

    val updateNotification: (NotificationUpdate.Data) -> Unit

    val sdkConfiguration: SdkConfigurable

    fun hasUsageStatsPermission(): Boolean

    /**
     * Whether data consumption can be read per date (usage stats), rather than from the traffic
     * counters.
     */
    fun canUseNewDataAcquisitionController(): Boolean

    fun updateOptInStatus(optIn: Boolean)

    fun refreshToken(api: Boolean, amazon: Boolean, doAfter: () -> Unit)

    fun getUserId(callback: (String?) -> Unit)

    fun registerUser(onError: (WeplanSdkException) -> Unit, onSuccess: () -> Unit)

    /**
     * The account's extra data: by default, of the voice or data SIM, or of a call's SIM.
     */
    interface ExtraDataUsecase {
        val byDefault: () -> AccountExtraDataReadable
        val ofVoice: () -> AccountExtraDataReadable
        val ofData: () -> AccountExtraDataReadable
        val ofCall: (CallDataReadable) -> AccountExtraDataReadable
    }
}
