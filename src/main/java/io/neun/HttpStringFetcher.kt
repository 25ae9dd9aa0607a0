package io.neun

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

/**
 * Performs HTTP GET requests and returns response as a string.
 */
internal class HttpStringFetcher {

    /**
     * Fetches data from the specified URL.
     *
     * @param url The URL to fetch data from.
     * @param timeoutMillis The timeout for the connection in milliseconds.
     * @return The fetched data as a string.
     * @throws SocketTimeoutException If the connection times out.
     * @throws UnknownHostException If the host is unknown.
     * @throws IOException If an I/O error occurs.
     * @throws RuntimeException If the server returns a non-200 response code.
     */
    @Throws(
        SocketTimeoutException::class,
        UnknownHostException::class,
        IOException::class
    )
    suspend fun fetch(url: String, timeoutMillis: Int): String {
        with(URL(url).openConnection() as HttpURLConnection) {
            // The limit applies separately to connecting and to each read, so the whole call can
            // take longer than timeoutMillis.
            connectTimeout = timeoutMillis
            readTimeout = timeoutMillis
            return try {
                // Reading responseCode sends the request; any status but 200 raises
                // RuntimeException, which is not in the @Throws list.
                if (responseCode == 200) {
                    val stream = inputStream
                    // Without a charset argument the body is decoded with the platform default
                    // charset.
                    val reader = BufferedReader(InputStreamReader(stream))
                    reader.readText().also {
                        stream.close()
                        reader.close()
                    }
                } else {
                    throw RuntimeException("Server returned response code: $responseCode")
                }
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                disconnect()
            }
        }
    }
}
