/*
 * Gzip-compresses each outgoing request body while OkHttp writes it and adds Content-Encoding:
 * gzip. Requests with no body, or that already carry a Content-Encoding header, pass through
 * unchanged.
 */
package io.vallelin.networkmodule.core.modules.base

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses request bodies with gzip and says so in Content-Encoding.
 */
class GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (body == null || request.header("Content-Encoding") != null) return chain.proceed(request)
        val gzipped = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()
            // The compressed size is unknown until the body is written, so -1 makes OkHttp send
            // the body with chunked transfer encoding.
            override fun contentLength(): Long = -1
            override fun writeTo(sink: BufferedSink) {
                GzipSink(sink).buffer().use { body.writeTo(it) }
            }
        }
        return chain.proceed(request.newBuilder().header("Content-Encoding", "gzip").method(request.method, gzipped).build())
    }
}
