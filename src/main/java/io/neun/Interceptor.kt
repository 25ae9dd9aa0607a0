package io.neun

/**
 * Single-method contract that turns a Request into a Response.
 */
interface Interceptor {
    fun intercept(request: Request): Response
}
