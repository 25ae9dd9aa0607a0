/*
 * Implements the consent calls by asking the repository, then folding each HTTP response or thrown
 * exception into a result object, so exceptions thrown inside these methods come back as failure
 * results instead of propagating. Coordinates come from the providers when present and from the
 * fallback address otherwise. A successful recommended-UI answer is cached on the repository, and
 * with preventSubmitSameConsentProvided a successful submission is remembered so an identical one
 * is answered locally.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.consent.network.models.api.ConsentRequestApi
import io.vallelin.consent.network.models.data.CurrentJurisdictionInfoMetadata
import io.vallelin.consent.network.models.data.RecommendedUiJurisdiction
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toConsentStatus
import io.vallelin.consent.network.models.specs.toUiMetadataIds
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.serialization.Serializer
import retrofit2.Response

/**
 * The consent calls against the back end. The device's place comes from providersContract, else
 * from fallbackGeocoderAddress. With preventSubmitSameConsentProvided, the same answer for the same
 * elements is sent only once.
 */
internal class ConsentHelper(
    private val consentRepository: ConsentRepositoryContract,
    private val providersContract: ProvidersContract,
    private val serializer: Serializer,
    private val consentSharedPreferences: SharedPreferences,
    private val preventSubmitSameConsentProvided: Boolean,
    private val installationTime: Long,
    private val useGeocodingAddress: Boolean,
    private val fallbackGeocoderAddress: GeocoderAddress
) : ConsentContract {

    /**
     * A non-null pair becomes a GeocoderAddress from its first (latitude) and second (longitude)
     * values; a null pair gives fallbackGeocoderAddress. It is read again on every call, so each
     * request uses the latest coordinates.
     */
    private fun location(): GeocoderAddress =
        providersContract.provideCoordinates()?.let { GeocoderAddress(latitude = it.first, longitude = it.second) }
            ?: fallbackGeocoderAddress

    /**
     * Retrofit's Response does not throw on HTTP errors, so a non-2xx status is turned into a
     * Throwable here; a 404 with body "x" yields "HTTP 404: x", and with no error body the text
     * ends in "null".
     */
    private fun Response<*>.failure(): Throwable? =
        if (isSuccessful) null else Throwable("HTTP ${code()}: ${errorBody()?.string()}")

    /**
     * The statusMessage rule for every result is SUCCESS when there is no failure and the
     * failure's message otherwise; a throwable whose message is null also yields SUCCESS.
     */
    private fun message(throwable: Throwable?) = throwable?.message ?: SUCCESS

    /**
     * Retrofit gives a null body on HTTP errors, so the raw JSON and metadata are null there while
     * the code and failure are filled; a thrown exception also leaves the code null.
     */
    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult = runCatching {
        val location = location()
        val response = consentRepository.getCurrentJurisdiction(location.latitude, location.longitude)
        val body = response.body()
        val failure = response.failure()
        CurrentJurisdictionInfoResult(response.code(), body?.let { serializer.serialize(it) },
            body?.let { CurrentJurisdictionInfoMetadata(it.jurisdiction, it.countryCode) }, message(failure), failure)
    }.getOrElse { CurrentJurisdictionInfoResult(null, null, null, message(it), it) }

    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult = runCatching {
        val location = location()
        val response = consentRepository.getRecommendedUi(location.latitude, location.longitude)
        val failure = response.failure()
        val jurisdictions = response.body()?.jurisdictions?.map { jurisdiction ->
            RecommendedUiJurisdiction(jurisdiction.jurisdiction, jurisdiction.uiElements.orEmpty().map { RecommendedUiMetadata(it) })
        }
        // Cached on the repository only when failure is null, so a failed call leaves any earlier
        // cached answer in place.
        RecommendedUiInfoResult(response.code(), location, jurisdictions, response.body()?.algoVersion, failure, message(failure))
            .also { if (failure == null) consentRepository.cachedRecommendedUiInfo = it }
    }.getOrElse { RecommendedUiInfoResult(null, null, null, null, it, message(it)) }

    /**
     * Statuses are looked up by installation id, and each returned entry is tagged with the
     * current advertising id.
     */
    override suspend fun getUserConsentStatuses(): ConsentStatusesResult = runCatching {
        val response = consentRepository.getConsentStatuses(providersContract.provideInstallationId())
        val failure = response.failure()
        val gaid = providersContract.provideGaid()
        ConsentStatusesResult(response.body()?.map { it.toConsentStatus(gaid) }, response.code(), message(failure), failure)
    }.getOrElse { ConsentStatusesResult(null, null, message(it), it) }

    /**
     * consentType goes out as its ordinal, 0 for NON_CONSENT and 1 for CONSENTED, and as null when
     * only asking whether consent is needed.
     */
    private fun request(uiMetadataList: List<UiMetadataContract>, consentType: ConsentType? = null): ConsentRequestApi {
        val location = location()
        return ConsentRequestApi(providersContract.provideInstallationId(), providersContract.provideGaid(),
            location.latitude, location.longitude, uiMetadataList.toUiMetadataIds(), consentType?.ordinal)
    }

    /**
     * If anything throws, the result reports consent as needed (true); errorMessages holds one
     * entry only when there is a failure.
     */
    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult = runCatching {
        val response = consentRepository.needsConsent(request(uiMetadataList))
        val failure = response.failure()
        val gaid = providersContract.provideGaid()
        NeedsConsentResult(response.body()?.needsConsent, response.body()?.consentStatuses?.map { it.toConsentStatus(gaid) },
            failure?.let { listOf(message(it)) }, response.code(), message(failure), failure)
    }.getOrElse { NeedsConsentResult(true, null, listOf(message(it)), null, message(it), it) }

    override suspend fun submitConsent(shownUiMetadataList: List<UiMetadataContract>, consentType: ConsentType): SubmitConsentResult = runCatching {
        // Key for the duplicate check is the consent type name plus the sorted element ids, so
        // CONSENTED with ids [3, 1] or [1, 3] both give "CONSENTED:[1, 3]".
        val submission = "${consentType.name}:${shownUiMetadataList.toUiMetadataIds().sorted()}"
        // A match returns before any network call, leaving the whole function because runCatching
        // is inline, with empty lists, null codes and the SAME_CONSENT message.
        if (preventSubmitSameConsentProvided && consentSharedPreferences.getString(LAST_SUBMISSION_KEY, null) == submission) {
            return SubmitConsentResult(emptyList(), emptyList(), null, null, SAME_CONSENT, null)
        }
        val response = consentRepository.submitConsent(request(shownUiMetadataList, consentType))
        val failure = response.failure()
        // Only a successful submission is remembered, so a failed one can be sent again with the
        // same answer.
        if (failure == null) consentSharedPreferences.edit().putString(LAST_SUBMISSION_KEY, submission).commit()
        val gaid = providersContract.provideGaid()
        SubmitConsentResult(response.body()?.map { it.toConsentStatus(gaid) }, failure?.let { listOf(message(it)) },
            response.code(), null, message(failure), failure)
    }.getOrElse { SubmitConsentResult(null, listOf(message(it)), null, null, message(it), it) }

    /**
     * SUCCESS and SAME_CONSENT are public values that statusMessage may equal; the preference key
     * stays private to this class.
     */
    companion object {
        const val SUCCESS = "Success"
        const val SAME_CONSENT = "This consent was already submitted."
        private const val LAST_SUBMISSION_KEY = "vallelin.consent.lastSubmission"
    }
}
