/*
 * Single-method callback, so Kotlin callers may pass a lambda.
 */
package io.vallelin.consent.network.contracts

fun interface ResultCallback<T> {
    fun onResult(result: T)
}
