/*
 * Wraps a Retrofit call. When an error response's message maps to UNAUTHORIZED, the wrapper first
 * invalidates the access token and then passes itself to inBackground() once, with canRetry
 * switched off so that a second unauthorized reply is reported instead. All other errors, and any
 * failure while reading or parsing the error body, go to the callback and to the host app.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.DataWrapperApi
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.user.domain.auth.usecase.UserManager
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class RetrofitLoggedDataWrapperApi<BODY>(
    call: Call<BODY>
) : RetrofitLoggedWrapperApi<BODY>(call), DataWrapperApi<BODY> {

    /**
     * This starts true and only toBackgroundWrapper clears it, so each wrapper instance retries at
     * most once.
     */
    private var canRetry: Boolean = true

    private fun toBackgroundWrapper(): WrapperApi<BODY> {
        this.canRetry = false
        return this
    }

    override fun notifyError(response: Response<BODY>) {
        try {
            // A missing error body becomes an empty string before parsing; reading the body can
            // throw IOException, which the catch below handles.
            val errorBodyString = response.errorBody()?.string().orEmpty()
            val errorResponse: ErrorResponse = parseError(errorBodyString, response.code())
            val apiError = DataApiError.get(errorResponse.message)

            // Token invalidation happens before the background call is started.
            if (isRetryableUnauthorized(apiError)) {
                invalidateAccessToken()
                toBackgroundWrapper().inBackground()
            } else {
                callback.onError(response.code(), errorResponse.message)
                notifyErrorToHostApp(response.code(), errorBodyString)
            }
        } catch (e: IllegalStateException) {
            // This calls the Throwable overload of notifyError rather than this method, so it does
            // not recurse.
            notifyError(e)
            notifyErrorToHostApp(e)
        } catch (e: IOException) {
            notifyError(e)
            notifyErrorToHostApp(e)
        }
    }

    private fun isRetryableUnauthorized(apiError: DataApiError) =
        canRetry && apiError == DataApiError.UNAUTHORIZED

    override fun invalidateAccessToken() {
        UserManager.invalidateAccessToken()
    }
}
