package com.zalrobex.user.domain.api.interceptor

import okhttp3.Interceptor

/**
 * Hands out the interceptors the API clients are built with.
 */
interface InterceptorsProvider {

    enum class Interceptors {
        Login,
        Token,
        Logger
    }

    fun getInterceptor(interceptorType: Interceptors): WeplanInterceptor<Interceptor>
}
