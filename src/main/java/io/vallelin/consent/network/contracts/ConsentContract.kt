/*
 * Declares the consent API twice: ConsentContract as suspending functions that return results, and
 * AndroidValleLinConsentContract as callback versions of the same five calls. ProvidersContract
 * supplies the device data that the calls send.
 */
package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/**
 * The consent calls, as suspending functions.
 */
interface ConsentContract {
    suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult
    suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult
    suspend fun getUserConsentStatuses(): ConsentStatusesResult
    /**
     * uiMetadataList is the set of screen elements being checked; needsUserConsent and
     * submitConsent send their ids to the back end.
     */
    suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult
    suspend fun submitConsent(shownUiMetadataList: List<UiMetadataContract>, consentType: ConsentType): SubmitConsentResult
}

/**
 * The consent calls with a ResultCallback; coroutines gives the suspending forms.
 */
interface AndroidValleLinConsentContract {
    /**
     * Exposes the suspending implementation behind the callbacks, so coroutine callers can skip
     * the callback layer.
     */
    val coroutines: ConsentContract
    /**
     * Each callback method returns nothing and delivers its result later through resultCallback.
     */
    fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>)
    fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>)
    fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>)
    fun needsUserConsent(uiMetadataList: List<UiMetadataContract>, resultCallback: ResultCallback<NeedsConsentResult>)
    fun submitConsent(shownUiMetadataList: List<UiMetadataContract>, consentType: ConsentType,
                      resultCallback: ResultCallback<SubmitConsentResult>)
}

/**
 * Gives the consent module the device's place and advertising id.
 */
interface ProvidersContract {
    /** Latitude and longitude, or null when unknown. */
    fun provideCoordinates(): Pair<Double, Double>?
    fun provideGaid(): String?
    fun provideInstallationId(): String
}
