package io.vallelin.networkmodule.core.modules.base

import com.google.gson.Gson
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * What a BaseModule builds its client and Retrofit from.
 */
interface BaseModuleSettings {
    val apiKeyHeaderKey: String
    val apiKey: String
    val interceptors: List<Interceptor>
    val okHttpTimeouts: OkHttpTimeouts
    val addGzipRequestInterceptor: Boolean
    val gzipRequestInterceptor: Interceptor
    val gson: Gson?
    val debug: Boolean
    val retrofitBaseUrl: String

    /** Bodies are logged only when debugging. */
    fun provideBodyInterceptor(): Interceptor = HttpLoggingInterceptor().apply {
        level = if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    fun provideHeaderInterceptor(): Interceptor = HttpLoggingInterceptor().apply {
        level = if (debug) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE
    }
}

/**
 * settings is the module's own settings object, kept for the module that reads more of it.
 */
class BaseModuleSettingsImpl(
    override val apiKeyHeaderKey: String,
    override val apiKey: String,
    override val interceptors: List<Interceptor>,
    override val okHttpTimeouts: OkHttpTimeouts,
    override val addGzipRequestInterceptor: Boolean,
    override val gzipRequestInterceptor: Interceptor,
    override val gson: Gson?,
    override val debug: Boolean,
    override val retrofitBaseUrl: String,
    val settings: Any?
) : BaseModuleSettings
