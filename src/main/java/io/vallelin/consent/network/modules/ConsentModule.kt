/*
 * Retrofit interface for the consent back end's five endpoints, and the module that gives
 * BaseModule the interface type, header map and Retrofit builder to use.
 */
package io.vallelin.consent.network.modules

import io.vallelin.consent.network.models.api.ConsentRequestApi
import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.api.JurisdictionApi
import io.vallelin.consent.network.models.api.NeedsConsentApi
import io.vallelin.consent.network.models.api.RecommendedUiApi
import io.vallelin.networkmodule.core.modules.base.BaseModule
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The consent back end.
 */
interface ConsentApi {
    @GET("consent/jurisdiction")
    suspend fun getCurrentJurisdiction(@Query("lat") latitude: Double?, @Query("lon") longitude: Double?): Response<JurisdictionApi>

    @GET("consent/recommended-ui")
    suspend fun getRecommendedUi(@Query("lat") latitude: Double?, @Query("lon") longitude: Double?): Response<RecommendedUiApi>

    @GET("consent/statuses")
    suspend fun getConsentStatuses(@Query("installation_id") installationId: String): Response<List<ConsentStatusApi>>

    /**
     * Each call returns Response rather than the bare body, so HTTP errors come back as values;
     * ConsentHelper checks isSuccessful itself.
     */
    @POST("consent/needs-consent")
    suspend fun needsConsent(@Body request: ConsentRequestApi): Response<NeedsConsentApi>

    @POST("consent/submit")
    suspend fun submitConsent(@Body request: ConsentRequestApi): Response<List<ConsentStatusApi>>
}

/**
 * Returns apiKeyHeaders and defaultRetrofitBuilder as they stand, and names ConsentApi as the
 * interface to build.
 */
class ConsentModule(val sharedModule: SharedModule) : BaseModule<ConsentApi>(sharedModule.baseModuleSettingsImpl) {
    override fun provideHeaderMap(): Map<String, String> = apiKeyHeaders
    override fun provideRetrofitBuilder(): Retrofit.Builder = defaultRetrofitBuilder
    override fun provideApiClassType(): Class<ConsentApi> = ConsentApi::class.java
}
