/*
 * Adapts the suspending ConsentContract to callback style. Every public method hands its call to
 * deliver, which runs it in the injected scope and then reports the result on mainDispatcher. The
 * methods return at once, and the result arrives later through the callback.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs each consent call in scope and hands its result to the callback on mainDispatcher.
 */
open class InternalAndroidValleLinConsent(
    override val coroutines: ConsentContract,
    private val mainDispatcher: CoroutineDispatcher,
    private val scope: CoroutineScope
) : AndroidValleLinConsentContract {

    /**
     * The suspending call runs on whatever dispatcher scope uses, and only onResult is switched to
     * mainDispatcher, so callbacks may touch views when that dispatcher is the main thread. An
     * exception from the call ends the coroutine before onResult runs.
     */
    private fun <T> deliver(resultCallback: ResultCallback<T>, call: suspend ConsentContract.() -> T) {
        scope.launch {
            val result = coroutines.call()
            withContext(mainDispatcher) { resultCallback.onResult(result) }
        }
    }

    /**
     * Each override names the matching method inside a lambda whose receiver is ConsentContract,
     * so the call resolves on coroutines and not on this class.
     */
    override fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) =
        deliver(resultCallback) { getCurrentJurisdictionInfo() }

    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) =
        deliver(resultCallback) { getRecommendedUiInfo() }

    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) =
        deliver(resultCallback) { getUserConsentStatuses() }

    override fun needsUserConsent(uiMetadataList: List<UiMetadataContract>, resultCallback: ResultCallback<NeedsConsentResult>) =
        deliver(resultCallback) { needsUserConsent(uiMetadataList) }

    override fun submitConsent(shownUiMetadataList: List<UiMetadataContract>, consentType: ConsentType,
                               resultCallback: ResultCallback<SubmitConsentResult>) =
        deliver(resultCallback) { submitConsent(shownUiMetadataList, consentType) }
}
