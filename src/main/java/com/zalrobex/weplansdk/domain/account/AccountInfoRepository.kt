/*
 * Declares the account extra data a repository keeps per line. Its default getCallExtraData picks
 * the entry for a call's SIM by matching the resolved identifier against the iccId of each SIM
 * known to the SDK, and it falls back to voiceExtraData when no SIM matches.
 */
package com.zalrobex.weplansdk.domain.account

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable

interface AccountInfoRepository {
    val dataExtraData: AccountExtraDataReadable
    val voiceExtraData: AccountExtraDataReadable
    val defaultExtraData: AccountExtraDataReadable

    val simRepo: SimRepository

    /**
     * For example, subscriptionId "2" becomes the iccId of the phone SIM whose subscription id is
     * 2, or stays "2" if none has it, while "12345" is compared unchanged.
     */
    fun getCallExtraData(call: CallDataReadable): AccountExtraDataReadable {
        // Values shorter than 5 characters are treated as a subscription id and mapped to its iccid.
        val callSubId =    if (call.subscriptionId.length < 5) simRepo
                        .phoneSimSubscriptionList
                        .firstOrNull { it.subscriptionId.toString() == call.subscriptionId }
                        ?.iccId ?: call.subscriptionId
                     else call.subscriptionId

        // The log line runs for every SIM tested up to the first match; because the matched
        // element is returned directly, SDK SIM entries must be AccountExtraDataReadable.
        return simRepo.sdkSimSubscriptionList.firstOrNull {
            Logger.Log.info("Sim Comparison: callSubId: $callSubId, sdkSimIccId: ${it.iccId}")
            it.iccId == callSubId
        } ?: voiceExtraData
    }
}
