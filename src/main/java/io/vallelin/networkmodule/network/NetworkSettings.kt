package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.utils.core.persistence.SharedPreferences
import okhttp3.Interceptor

/**
 * Where and how the network module talks to the SDK's back end.
 */
data class NetworkSettings(
    val apiKey: String,
    val baseUrl: String,
    val sharedPreferences: SharedPreferences,
    val timeouts: OkHttpTimeouts = OkHttpTimeouts(),
    val interceptors: List<Interceptor> = emptyList()
)
