/*
 * Builds a SimSubscriptionStatus and sends it through the user's calls in the background. The
 * status comes from the current account data, the repository's SIMs and dual-SIM flag, and the
 * permission check. The caller learns the result only through the Boolean callback, on whatever
 * thread the wrapper reports on.
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger

/**
 * Sends the record of the SIMs the phone holds now; the callback tells whether the server took it.
 */
class SyncSimRecord(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val hasReadPhoneStatePermission: () -> Boolean,
    private val dataApiCalls: UserLoginApiCalls,
    private val sdkVersion: Int?
) {

    /**
     * Returns at once. The callback gets true on success and false on any error.
     */
    fun send(callback: (Boolean) -> Unit) {
        // The suppliers are called at each send, so each record reflects the state at that moment.
        val status = SimSubscriptionStatus(
            getCurrentExtraData(),
            simRepository.phoneSimSubscriptionList,
            hasReadPhoneStatePermission(),
            simRepository.isDualSim
        )
        // sdkVersion is passed through unchanged and may be null.
        dataApiCalls.notifySimRecord(status, sdkVersion)
            .listening(object : WrapperApi.ApiResponse<EmptyDataResponse> {
                override fun onSuccessfulResponse(response: EmptyDataResponse?) {
                    // A null body still counts as success.
                    callback(true)
                }

                // For example, an HTTP 500 logs "[500] message" and then reports false.
                override fun onError(code: Int, message: String?) {
                    Logger.info("Error sending sim record: [$code] $message")
                    callback(false)
                }
            })
            .inBackground()
    }
}
