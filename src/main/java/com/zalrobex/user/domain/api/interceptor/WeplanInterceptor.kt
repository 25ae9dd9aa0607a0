package com.zalrobex.user.domain.api.interceptor

/**
 * Wraps an interceptor with the extra headers its requests get.
 */
abstract class WeplanInterceptor<INTERCEPTOR> {

    private val headers = mutableListOf<Pair<String, String>>()

    abstract fun get(): INTERCEPTOR

    fun addHeader(name: String, value: String): WeplanInterceptor<INTERCEPTOR> = apply {
        headers.add(Pair(name, value))
    }

    fun getHeaders(): List<Pair<String, String>> = headers
}
