package io.neun

import android.content.Context
import android.content.pm.ApplicationInfo
import android.webkit.URLUtil
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * URL and body helpers of the SDK's HTTP client.
 */
object NetworkUtils {

    fun isValidUrl(url: String) = URLUtil.isNetworkUrl(url)

    /**
     * Debuggable builds may use any base URL.
     */
    fun allowsInvalidUrl(context: Context) =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Drops the last path segment (the API version part) of the base URL, keeping scheme and host.
     */
    fun splitAt(url: String?, separator: Char): String {
        val value = url ?: return ""
        val pathStart = value.indexOf(separator, value.indexOf("//") + 2)
        return if (pathStart < 0) value else value.substringBeforeLast(separator)
    }

    fun normalize(url: String) = url.trimEnd('/')

    /**
     * The body as gzip-compressed bytes of the given charset (requests say Content-Encoding: gzip).
     */
    fun encode(body: String, charset: String): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(body.toByteArray(charset(charset))) }
        return out.toByteArray()
    }
}
