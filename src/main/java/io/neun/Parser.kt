package io.neun

import java.net.HttpURLConnection
import java.net.URL

/**
 * One ping sample: the milliseconds from sending a request to url to receiving its response
 * headers.
 */
class Parser {
    fun parse(url: String): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.useCaches = false
        try {
            val start = System.nanoTime()
            connection.responseCode
            return ((System.nanoTime() - start) / 1_000_000).toInt()
        } finally {
            connection.disconnect()
        }
    }

    /**
     * A monitor's ping: the same sample, with 999 standing for no answer, since any time of 999 ms
     * or more counts as a failed run.
     */
    fun ping(url: String): Int = try {
        minOf(parse(url), 999)
    } catch (e: Exception) {
        999
    }
}
