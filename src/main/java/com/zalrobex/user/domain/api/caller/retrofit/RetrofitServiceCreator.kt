/*
 * Builds a Retrofit service in stages: interceptors first, then the service class, then the base
 * URL, after which create assembles the OkHttp client and the Retrofit instance. The inner classes
 * AddUrl and DataServiceCreator force that order. DataServiceCreator reads baseUrl when it is
 * constructed and create reads serviceClass, so skipping a step leaves a lateinit unset.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.caller.retrofit.converter.NullOnEmptyConverterFactory
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitServiceCreator<Service>(private val converterFactory: Converter.Factory = ConverterFactory.create()) {

    private var interceptorList: MutableList<Interceptor> = LinkedList()

    private lateinit var baseUrl: String
    private lateinit var serviceClass: Class<Service>

    fun addInterceptor(interceptor: Interceptor): RetrofitServiceCreator<Service> {
        interceptorList.add(interceptor)
        return this
    }

    fun intercept(interceptor: Interceptor): RetrofitServiceCreator<Service> =
        addInterceptor(interceptor)

    fun withService(serviceClass: Class<Service>):  AddUrl {
        this.serviceClass = serviceClass
        return AddUrl()
    }

    fun with(serviceClass: Class<Service>):  AddUrl =
        withService(serviceClass)

    inner class AddUrl {
        fun withBaseUrl(url: String): DataServiceCreator {
            baseUrl = url
            return DataServiceCreator()
        }

        fun with(url: String) = withBaseUrl(url).create()
    }

    inner class DataServiceCreator {
        /**
         * This is registered before converterFactory, so Retrofit, which asks factories in order,
         * consults it first.
         */
        private val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(converterFactory)
        private val clientBuilder = createClientBuilder()

        private fun createClientBuilder(): OkHttpClient.Builder {
            return OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
        }

        fun create(): Service {
            // Interceptors are copied into the client here, so any added to the creator after
            // create do not reach the returned service.
            interceptorList.forEach {
                clientBuilder.addInterceptor(it)
            }

            val retrofit = retrofitBuilder
                .client(clientBuilder.build())
                .build()

            return retrofit.create(serviceClass)
        }

    }

}
