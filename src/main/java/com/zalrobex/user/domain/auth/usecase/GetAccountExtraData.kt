/*
 * Builds extra data either for the current account or for the voice or data SIM subscription, and
 * always keeps the current account's opt-in flag. The repository's current extra data is read
 * first. The chosen source is then wrapped so its ids and date pass through, while isOptIn comes
 * from the account.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDate

class GetAccountExtraData<ACCOUNT, EXTRA_DATA>(
    sdkAccountRepository: SdkAccountRepository<ACCOUNT, in EXTRA_DATA>,
    private val simRepository: SimRepository
) {

    /**
     * The cast removes the in-projection from the parameter's type; this class reads only
     * currentExtraData through the field.
     */
    private val accountRepository: SdkAccountRepository<ACCOUNT, EXTRA_DATA>
        = (sdkAccountRepository as SdkAccountRepository<ACCOUNT, EXTRA_DATA>)

    fun getAccountExtraData(
        subscription: Subscription = Subscription.Default
    ): AccountExtraDataReadable {

        val extraData: AccountExtraDataReadable = accountRepository.currentExtraData

        // Get SDK Based configuration
        val sdkExtraData =  when (subscription) {
            Subscription.Default -> extraData
            Subscription.Voice -> simRepository.voiceSdkSimSubscription
            Subscription.Data -> simRepository.dataSdkSimSubscription
        }

        // For example, Voice with an account that opted out returns the voice subscription's ids,
        // but isOptIn gives false.
        return OptInExtraData(sdkExtraData, extraData.isOptIn())
    }

    /**
     * isValid and isValidOptIn are not overridden, so their defaults run on the wrapped ids and
     * the stored optIn.
     */
    private class OptInExtraData(
        private val extraData: AccountExtraDataReadable,
        private val optIn: Boolean
    ) : AccountExtraDataReadable {
        override val creationDate: WeplanDate get() = extraData.creationDate
        override val weplanAccountId: Int get() = extraData.weplanAccountId
        override val relationLinePlanId: Int get() = extraData.relationLinePlanId
        override val relationWeplanDeviceId: Int get() = extraData.relationWeplanDeviceId
        override fun isOptIn(): Boolean = optIn
    }

    enum class Subscription {
        Default,
        Voice,
        Data
    }
}
