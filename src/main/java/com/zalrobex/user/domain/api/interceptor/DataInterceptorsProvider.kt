/*
 * Hands out OkHttp interceptors by kind: one adds login credentials, one adds an authorization
 * header and one logs requests. The login and token interceptors are each built lazily on first
 * lookup and then reused. When no account repository is given, login reads fake extra data and
 * token requests pass through unchanged.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class DataInterceptorsProvider<ACCOUNT, NEW_ACCOUNT>(
    apiClientId: String,
    apiClientSecret: String,
    private val sdkAccountRepository: SdkAccountRepository<ACCOUNT, NEW_ACCOUNT>? = null
): InterceptorsProvider {

    /**
     * The supplier runs on every request, so the user id follows the repository's current extra
     * data rather than a value captured at construction.
     */
    private val loginInterceptor: LoginInterceptor by lazy {

        LoginInterceptor(apiClientId, apiClientSecret) {
            sdkAccountRepository?.currentExtraData ?: AccountExtraDataReadable.FakeExtraData
        }
    }

    private val tokenInterceptor: WeplanInterceptor<Interceptor> by lazy {
        createTokenInterceptor()
    }

    /**
     * Uses OkHttp's default level, which logs nothing until a level is set.
     */
    private val loggerInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor()
    }

    override fun getInterceptor(interceptorType: InterceptorsProvider.Interceptors): WeplanInterceptor<Interceptor> = when(interceptorType) {
        InterceptorsProvider.Interceptors.Login -> loginInterceptor
        InterceptorsProvider.Interceptors.Token -> tokenInterceptor
        // A new wrapper is made on each call, but every wrapper shares the one lazily built
        // logging interceptor.
        InterceptorsProvider.Interceptors.Logger -> InterceptorWrapper(loggerInterceptor)
    }

    // Without a repository there is no token to add, so requests pass through unchanged
    private fun createTokenInterceptor(): WeplanInterceptor<Interceptor> {
        return sdkAccountRepository?.let {
            TokenInterceptor(it)
        } ?: PassThroughInterceptor()
    }

    private class InterceptorWrapper(private val interceptor: Interceptor): WeplanInterceptor<Interceptor>() {
        override fun get(): Interceptor = interceptor
    }

    private inner class PassThroughInterceptor: WeplanInterceptor<Interceptor>(), Interceptor {
        override fun get(): Interceptor = this

        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
    }
}
