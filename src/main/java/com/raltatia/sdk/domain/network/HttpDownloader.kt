/*
 * Sends a request with the given headers and reads the whole body into memory, reporting progress
 * as it reads. It retries failed attempts, and the single listener set beforehand receives both
 * the progress reports and the final result.
 */
package com.raltatia.sdk.domain.network

import com.raltatia.RequestResult
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads with HttpURLConnection on the calling thread, trying again after a failure up to
 * attempts times; the result reaches the listener before download returns.
 */
class HttpDownloader : Downloader {

    private var listener: Downloader.OnDownloadProgressListener? = null

    override fun setOnDownloadProgressListener(listener: Downloader.OnDownloadProgressListener?) {
        this.listener = listener
    }

    override fun download(urlString: String, headerFields: Map<String, String>, attempts: Int) {
        var result = RequestResult(0)
        // A count of 0 or less still makes one attempt. With 3, results of code 0 or of 500 and
        // above are tried up to three times in all, and the last result is kept.
        for (attempt in 1..attempts.coerceAtLeast(1)) {
            result = attempt(urlString, headerFields)
            if (result.code in 200..499) break
        }
        listener?.onDownloadResult(result)
    }

    private fun attempt(urlString: String, headerFields: Map<String, String>): RequestResult = try {
        val connection = URL(urlString).openConnection() as HttpURLConnection
        headerFields.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        val code = connection.responseCode
        // This is -1 when the server sends no length, and it is passed on unchanged as the maximum
        // in progress reports.
        val size = connection.contentLength
        val body = ByteArrayOutputStream()
        (if (code < 400) connection.inputStream else connection.errorStream)?.use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                body.write(buffer, 0, read)
                listener?.onDownloadProgress(body.size(), size)
            }
        }
        // The body is decoded as UTF-8. For a code of 400 or more it comes from the error stream,
        // and it stays empty when that stream is null.
        RequestResult(code, body.toString(Charsets.UTF_8.name()))
    } catch (e: Exception) {
        // Any exception, such as a failed connection or a malformed URL, becomes code 0 with the
        // exception kept, and download treats that as retryable.
        RequestResult(0, "", e)
    }
}
