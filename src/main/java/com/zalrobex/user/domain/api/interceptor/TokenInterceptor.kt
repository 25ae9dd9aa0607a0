/*
 * Adds authorization to outgoing requests, using the access token of the repository's current
 * account. The header is rebuilt on every request. If a header can be built, the request gets JSON
 * accept, authorization, user id, user agent and shared headers, in that order, and then proceeds.
 * Without a token the request never reaches the network, and a locally built aborted response is
 * returned instead.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.UserManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

internal class TokenInterceptor<ACCOUNT, NEW_ACCOUNT>(
    sdkAccountRepository: SdkAccountRepository<ACCOUNT, NEW_ACCOUNT>
): WeplanInterceptor<Interceptor>(), Interceptor {

    /**
     * Needs both the token type and the value: type "Bearer" with value "abc" yields "Bearer abc",
     * and either one missing yields null.
     */
    private val authHeaderSupplier: () -> String? = {
        val account = sdkAccountRepository.currentAccount
        val token = sdkAccountRepository.getAccessToken(account)
        val tokenType = token?.type
        val tokenValue = token?.token

        if(tokenType != null && tokenValue != null) {
            "$tokenType $tokenValue"
        } else {
            null
        }
    }

    /**
     * Read on each request, so the user id follows the repository's current extra data.
     */
    private val extraDataSupplier: () -> AccountExtraDataReadable = {
        sdkAccountRepository.currentExtraData
    }

    private val fakeBody: FakeBody by lazy {
        FakeBody()
    }


    override fun intercept(chain: Interceptor.Chain): Response {

        val currentRequest = chain.request()

        val authHeader = authHeaderSupplier()

        return if(authHeader != null) {
            val newRequest = currentRequest.newBuilder()
                .header("Accept", "application/json")
                .header("Authorization", authHeader)
                .method(currentRequest.method, currentRequest.body)

            val weplanAccountId = extraDataSupplier().weplanAccountId
            if(weplanAccountId > 0) {
                newRequest.header("X-User-Id", "$weplanAccountId")
            }

            UserManager.getUserAgent()?.let {
                newRequest.header("User-Agent", it)
            }

            // These are applied last, and header replaces by name, so a shared header can override
            // the Accept, Authorization or User-Agent values set above.
            getHeaders().forEach { header ->
                newRequest.header(header.first, header.second)
            }

            chain.proceed(newRequest.build())

        } else {
            abortedResponse(chain.request())
        }
    }

    // Local response returned instead of calling the server when no access token is available
    @Suppress("SpellCheckingInspection")
    private fun abortedResponse(request: Request): Response {
        // Callers receive code 600 and the aborted error text in place of a server reply. The body
        // is an empty, zero-length buffer.
        return Response.Builder()
            .code(600)
            .protocol(Protocol.HTTP_2)
            .message(DataApiError.ABORTED.error)
            .body(fakeBody)
            .request(request)
            .build()
    }

    override fun get(): Interceptor = this


    private class FakeBody: ResponseBody() {

        override fun contentLength(): Long = 0L

        override fun contentType(): MediaType? = null

        override fun source(): BufferedSource = Buffer()
    }
}
