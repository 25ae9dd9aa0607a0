/*
 * Builds and holds the shared networking pieces for the consent client from one
 * ConsentNetworkSettings and a debug flag. Gson, the serializer, the encoder helper, the
 * encoded-request headers and the base module settings are lazy and built once on first read. Gson
 * feeds the serializer, which feeds the encoder helper, and gson also goes into the base settings.
 * The interceptors, API key and timeouts are copied from the settings at construction. Each call
 * to the two logging factories returns a new interceptor, which logs only when debug is true.
 */
package io.vallelin.consent.network.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.utils.EncoderHelper
import io.vallelin.consent.network.utils.GsonSerializer
import io.vallelin.consent.network.utils.provideConsentInterfacesAdapterMap
import io.vallelin.consent.network.utils.registerTypeAdapterMap
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.modules.base.BaseModuleSettingsImpl
import io.vallelin.utils.core.serialization.Serializer

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class SharedModule(
    val consentNetworkSettings: ConsentNetworkSettings,
    val debug: Boolean
) {

    /**
     * Lenient parsing accepts slightly malformed JSON, and NaN or infinite floats are written out
     * instead of making serialization throw.
     */
    val gson: Gson by lazy {
        val gsonBuilder = GsonBuilder()
            .setLenient()
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapterMap(provideConsentInterfacesAdapterMap())

        gsonBuilder.create()
    }

    val serializer: Serializer by lazy { GsonSerializer(gson) }

    val encoderHelper: EncoderHelper by lazy { EncoderHelper(serializer) }

    /**
     * Lazy, so apiKey, which is declared further down, has already been initialised when this map
     * is first read; an eager initialiser here would run before apiKey is set.
     */
    val encodedMapHeader: Map<String, String> by lazy {
        mapOf(
            "x-data-enc" to true.toString(),
            "x-api-key" to apiKey
        )
    }

    val gzipInterceptor: Interceptor = consentNetworkSettings.gzipInterceptor

    val interceptors: List<Interceptor> = consentNetworkSettings.interceptors

    val apiKey: String = consentNetworkSettings.apiKey

    val timeouts: OkHttpTimeouts = consentNetworkSettings.timeouts

    val baseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        BaseModuleSettingsImpl(
            "x-api-key",
            apiKey,
            interceptors,
            timeouts,
            true,
            gzipInterceptor,
            gson,
            debug,
            consentNetworkSettings.provideRetrofitBuilderBaseUrl(),
            consentNetworkSettings
        )
    }

    fun provideBodyInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = if (debug) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }

    fun provideHeaderInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = if (debug) {
                HttpLoggingInterceptor.Level.HEADERS
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }

}
