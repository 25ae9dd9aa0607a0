/*
 * Rewrites each outgoing request before it proceeds. A form body is rebuilt with the client
 * credentials and timezone appended, plus the language when it can be read; any other body is kept
 * as it is. Headers are then set in order: login version, user id, user agent and finally the
 * shared headers from getHeaders. Because header replaces by name, a shared header overrides any
 * earlier one with the same name.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.util.Locale
import java.util.MissingResourceException

internal class LoginInterceptor(
    private val apiClientId: String,
    private val apiClientSecret: String,
    private val getExtraData: () -> AccountExtraDataReadable
): WeplanInterceptor<Interceptor>(), Interceptor {

    private val fakeBody: FakeBody by lazy {
        FakeBody()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val currentRequest = chain.request()
        val requestBody = currentRequest.body

        // Only form bodies are extended, so a JSON or null body reaches the server without
        // credentials.
        val newRequestBody = when(requestBody) {
            is FormBody -> {
                addCredentials(requestBody)
            }
            else -> requestBody
        }

        val newRequest = currentRequest.newBuilder()
            .header("LoginVersion", 48.toString())
            .method(currentRequest.method, newRequestBody)

        val weplanAccountId = getExtraData().weplanAccountId
        // An id of zero or less leaves the header out.
        if(weplanAccountId > 0) {
            newRequest.header("X-User-Id", "$weplanAccountId")
        }

        UserManager.getUserAgent()?.let {
            newRequest.header("User-Agent", it)
        }

        getHeaders().forEach { header ->
            newRequest.header(header.first, header.second)
        }

        return chain.proceed(newRequest.build())
    }

    private fun addCredentials(requestBody: FormBody): FormBody {

        // The original body cannot be changed, so its fields are copied into a builder first. The
        // copied fields keep their existing encoding, and add encodes the appended values.
        val requestFormBody = copyFormBody(requestBody)

        requestFormBody.add("client_id", apiClientId)
        requestFormBody.add("client_secret", apiClientSecret)

        requestFormBody.add("timezone", timeZone)
        language?.let {
            requestFormBody.add("language", it)
        }

        return requestFormBody.build()
    }

    private fun copyFormBody(formBody: FormBody): FormBody.Builder {
        return FormBody.Builder().also {
            // For an empty form, size is 0 and the range 0..-1 is empty, so the body holds only
            // the added fields.
            for(index in 0..(formBody.size - 1)) {
                it.addEncoded(formBody.encodedName(index), formBody.encodedValue(index))
            }
        }
    }

    private val language: String? get() {
        return try {
            // Throws when the locale has no three-letter language code; the language field is then
            // omitted rather than failing the request.
            Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            Logger.error(e, "Error to obtain the current Language ISO")
            null
        }
    }

    private val timeZone: String get() = WeplanDateUtils.getDefaultTimeZone()


    private class FakeBody: ResponseBody() {

        override fun contentLength(): Long = 0L

        override fun contentType(): MediaType? = null

        override fun source(): BufferedSource = Buffer()
    }

    override fun get(): Interceptor = this
}
