/*
 * Adds one retry to the Retrofit wrapper. An unauthorized error response invalidates the access
 * token and re-enqueues the call in the background with retry turned off, so a second unauthorized
 * response goes to the listener. Other errors follow the base reporting, and failures while
 * reading the body become unreachable-host errors.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.DataWrapperApi
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.auth.usecase.UserManager
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

class RetrofitDataWrapperApi<BODY>(call: Call<BODY>) : RetrofitWrapperApi<BODY>(call), DataWrapperApi<BODY> {

    /**
     * Once this is false it stays false for this wrapper, which limits retries to one.
     */
    private var retryAllowed: Boolean = true

    private fun disableRetry(): WrapperApi<BODY> {
        retryAllowed = false
        return this
    }

    override fun notifyError(response: Response<BODY>) {
        try {
            val errorBody = response.errorBody()?.string() ?: ""
            val errorResponse = parseError(errorBody, response.code())
            val error = DataApiError.get(errorResponse.message)
            if (isRetryableError(error)) {
                invalidateAccessToken()
                // No error reaches the listener on this path, because the retried call reports its
                // own outcome.
                disableRetry().inBackground()
            }
            else {
                callback.onError(response.code(), errorResponse.message)
                notifyErrorToHostApp(response.code(), errorBody)
            }
        }
        catch (ex: IllegalStateException) {
            notifyError(ex)
            notifyErrorToHostApp(ex)
        }
        catch (ex: IOException) {
            notifyError(ex)
            notifyErrorToHostApp(ex)
        }
    }

    // An unauthorized error is retried only once, after invalidating the access token
    private fun isRetryableError(error: DataApiError) =
        retryAllowed && when (error) {
            DataApiError.UNAUTHORIZED -> true
            else -> false
        }

    override fun invalidateAccessToken() {
        UserManager.invalidateAccessToken()
    }
}
