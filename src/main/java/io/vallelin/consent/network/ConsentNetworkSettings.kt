/*
 * Bundles what the consent module needs to reach its back end: key, base URL, device providers,
 * preferences and OkHttp tuning. Duplicate-submission blocking is on and geocoding is off unless
 * set.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.modules.base.GzipRequestInterceptor
import io.vallelin.utils.core.persistence.SharedPreferences
import okhttp3.Interceptor

/**
 * Where the consent back end is and what the consent module reads from the device.
 */
data class ConsentNetworkSettings(
    val apiKey: String,
    val baseUrl: String,
    val providersContract: ProvidersContract,
    val consentSharedPreferences: SharedPreferences,
    val installationTime: Long,
    val preventSubmitSameConsent: Boolean = true,
    val useGeocoder: Boolean = false,
    val timeouts: OkHttpTimeouts = OkHttpTimeouts(),
    val interceptors: List<Interceptor> = emptyList(),
    val gzipInterceptor: Interceptor = GzipRequestInterceptor()
) {
    /**
     * Returns baseUrl as given, with no trailing-slash handling or other normalising.
     */
    fun provideRetrofitBuilderBaseUrl(): String = baseUrl
}
