/*
 * Connect, read and write timeouts in milliseconds, each 30 seconds by default.
 */
package io.vallelin.networkmodule.core.data

data class OkHttpTimeouts(
    val connectMillis: Long = 30_000L,
    val readMillis: Long = 30_000L,
    val writeMillis: Long = 30_000L
)
