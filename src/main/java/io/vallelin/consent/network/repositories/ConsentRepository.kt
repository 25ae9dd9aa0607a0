/*
 * Declares the consent back end calls and an implementation that forwards each one straight to
 * ConsentApi, handing back the Retrofit Response as it is, so callers read the HTTP status and
 * body themselves. The recommended UI cache is a single property that this class never fills:
 * whoever fetches getRecommendedUi stores the result there, and the consent dialog reads it later.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.models.api.ConsentRequestApi
import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.api.JurisdictionApi
import io.vallelin.consent.network.models.api.NeedsConsentApi
import io.vallelin.consent.network.models.api.RecommendedUiApi
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.modules.ConsentApi
import io.vallelin.utils.core.serialization.Serializer
import retrofit2.Response

interface ConsentRepositoryContract {
    /** The last recommended UI fetched, kept for the consent dialog. */
    var cachedRecommendedUiInfo: RecommendedUiInfoResult?

    suspend fun getCurrentJurisdiction(latitude: Double?, longitude: Double?): Response<JurisdictionApi>
    suspend fun getRecommendedUi(latitude: Double?, longitude: Double?): Response<RecommendedUiApi>
    suspend fun getConsentStatuses(installationId: String): Response<List<ConsentStatusApi>>
    suspend fun needsConsent(request: ConsentRequestApi): Response<NeedsConsentApi>
    suspend fun submitConsent(request: ConsentRequestApi): Response<List<ConsentStatusApi>>
}

/**
 * Calls the consent back end and caches the recommended UI.
 */
class ConsentRepositoryCached(
    private val consentApi: ConsentApi,
    private val settings: ConsentNetworkSettings,
    private val serializer: Serializer
) : ConsentRepositoryContract {

    /**
     * Volatile makes a write from one thread visible to readers on other threads, but a read
     * followed by a write is still not atomic.
     */
    @Volatile
    override var cachedRecommendedUiInfo: RecommendedUiInfoResult? = null

    /**
     * Each call suspends on ConsentApi. Because the return type is Response, an HTTP error status
     * comes back inside the Response rather than as an exception, while I/O failures are thrown to
     * the caller.
     */
    override suspend fun getCurrentJurisdiction(latitude: Double?, longitude: Double?) =
        consentApi.getCurrentJurisdiction(latitude, longitude)

    override suspend fun getRecommendedUi(latitude: Double?, longitude: Double?) =
        consentApi.getRecommendedUi(latitude, longitude)

    override suspend fun getConsentStatuses(installationId: String) = consentApi.getConsentStatuses(installationId)

    override suspend fun needsConsent(request: ConsentRequestApi) = consentApi.needsConsent(request)

    override suspend fun submitConsent(request: ConsentRequestApi) = consentApi.submitConsent(request)
}
