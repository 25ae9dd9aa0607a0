/*
 * Builds a Retrofit API client from module settings. Subclasses supply the API interface, the
 * Retrofit builder and the per-request headers, and the base class wires them to one OkHttp
 * client. Most pieces are lazy, but api is assigned while the base constructor runs. That forces
 * retrofitBuilder, okHttpClient, provideRetrofitBuilder and provideApiClassType at construction.
 */
package io.vallelin.networkmodule.core.modules.base

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseModule<API> (
    val baseModuleSettings: BaseModuleSettings
) {

    val apiKeyHeaders: Map<String, String> by lazy {
        mapOf(baseModuleSettings.apiKeyHeaderKey to baseModuleSettings.apiKey)
    }

    open val okHttpClientBuilder: OkHttpClient.Builder by lazy {

        baseModuleSettings.run {

            val builder = OkHttpClient.Builder()
                .addInterceptor(provideBodyInterceptor())
                .addNetworkInterceptor(provideHeaderInterceptor())

            // Application interceptors run in the order added: body interceptor, optional gzip,
            // settings interceptors, then the header-map interceptor. The provideHeaderInterceptor
            // one runs at network level.
            if (addGzipRequestInterceptor)
                builder.addInterceptor(gzipRequestInterceptor)

            interceptors.forEach {
                builder.addInterceptor(it)
            }

            builder
                .addInterceptor(object : Interceptor {
                    // Adds the module's headers to every request.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val requestBuilder = chain.request().newBuilder()
                        // provideHeaderMap is called on every request. addHeader appends, so a key
                        // already on the request gets a second value.
                        this@BaseModule.provideHeaderMap().forEach { (key, value) ->
                            requestBuilder.addHeader(key, value)
                        }
                        return chain.proceed(requestBuilder.build())
                    }
                })
                .connectTimeout(okHttpTimeouts.connectMillis, TimeUnit.MILLISECONDS)
                .readTimeout(okHttpTimeouts.readMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(okHttpTimeouts.writeMillis, TimeUnit.MILLISECONDS)
        }
    }

    val okHttpClient: OkHttpClient by lazy {
        okHttpClientBuilder.build()
    }

    abstract fun provideHeaderMap(): Map<String, String>
    abstract fun provideRetrofitBuilder(): Retrofit.Builder
    abstract fun provideApiClassType(): Class<API>

    val retrofitBuilder: Retrofit.Builder by lazy {
        provideRetrofitBuilder()
    }

    val defaultRetrofitBuilder: Retrofit.Builder by lazy {

        // Uses the Gson from the settings when it is non-null, otherwise a default Gson.
        val converterFactory: GsonConverterFactory =
            baseModuleSettings.gson?.let { GsonConverterFactory.create(it) }
                ?: GsonConverterFactory.create()

        // createAsync makes RxJava calls go through OkHttp's asynchronous enqueue.
        Retrofit.Builder()
            .baseUrl(baseModuleSettings.retrofitBaseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(converterFactory)
    }

    val api: API = createApi(retrofitBuilder, okHttpClient)

    /**
     * Attaches the client to the given builder, builds a Retrofit instance and creates the API
     * proxy from it.
     */
    fun createApi(retrofitBuilder: Retrofit.Builder, okHttpClient: OkHttpClient): API =
        retrofitBuilder.client(okHttpClient).build().create(provideApiClassType())
}
