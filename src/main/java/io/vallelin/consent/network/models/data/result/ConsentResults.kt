/*
 * Result objects of the consent calls. Each carries the HTTP code when a response came back, a
 * statusMessage, and the throwable of any failure.
 */
package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.data.CurrentJurisdictionInfoMetadata
import io.vallelin.consent.network.models.data.RecommendedUiJurisdiction
import io.vallelin.utils.core.geocoding.GeocoderAddress

data class CurrentJurisdictionInfoResult(
    val httpResponseCode: Int?,
    val httpResponse: String?,
    val currentJurisdictionInfoMetadata: CurrentJurisdictionInfoMetadata?,
    val statusMessage: String,
    val throwable: Throwable?
)

/**
 * Here throwable comes before statusMessage, unlike in the other results, so positional
 * construction must follow this order.
 */
data class RecommendedUiInfoResult(
    val httpResponseCode: Int?,
    val location: GeocoderAddress?,
    val recommendedUiJurisdictionList: List<RecommendedUiJurisdiction>?,
    val algoVersionMetaDataContract: String?,
    val throwable: Throwable?,
    val statusMessage: String
)

data class ConsentStatusesResult(
    val consentMetadataList: List<ConsentStatus>?,
    val httpResponseCode: Int?,
    val statusMessage: String,
    val throwable: Throwable?
)

/**
 * errorMessages is null on success and holds one message on failure, as ConsentHelper builds it.
 */
data class NeedsConsentResult(
    val needsConsentResult: Boolean?,
    val consentContractList: List<ConsentStatus>?,
    val errorMessages: List<String>?,
    val httpResponseCode: Int?,
    val statusMessage: String,
    val throwable: Throwable?
)

data class SubmitConsentResult(
    val consentContractList: List<ConsentStatus>?,
    val errorMessages: List<String>?,
    val httpResponseCode: Int?,
    val requestCode: Int?,
    val statusMessage: String,
    val throwable: Throwable?
)
