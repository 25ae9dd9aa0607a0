/*
 * Adapts a Retrofit Call to the WrapperApi contract and offers two ways to run it. inBackground
 * enqueues a clone of the call from an async block and routes results to the registered listener,
 * while now executes the call synchronously and returns the body or null. Errors go through
 * notifyError, which reports either the parsed error body with its status code or a fixed 503
 * unreachable-host result. The response variant also passes the error to notifyErrorToHostApp,
 * which logs the request. A listener must be registered through listening before results arrive;
 * otherwise a no-op listener absorbs them.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.utils.logger.Logger
import java.io.IOException
import com.zalrobex.utils.async.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class RetrofitWrapperApi<BODY>(private val call: Call<BODY>): WrapperApi<BODY> {

    private class NoOpApiResponse<BODY> :
        WrapperApi.ApiResponse<BODY> {
        override fun onSuccessfulResponse(body: BODY?) {}
        override fun onError(code: Int, message: String?) {}
    }

    private var apiResponse: WrapperApi.ApiResponse<BODY>? = null

    override fun inBackground() {
        Logger.Log.debug("Retrofit call request")
        doAsync {
            // Cloning lets the same wrapper be enqueued again, as the retry in
            // RetrofitDataWrapperApi does, since a Retrofit Call can run only once.
            call.clone().enqueue(object: Callback<BODY> {
                override fun onResponse(call: Call<BODY>, response: Response<BODY>) {
                    if (response.isSuccessful) {
                        callback.onSuccessfulResponse(response.body())
                    } else {
                        notifyError(response)
                    }
                }

                override fun onFailure(call: Call<BODY>, t: Throwable) {
                    notifyError(t)
                    notifyErrorToHostApp(t)
                }
            })
        }
    }

    override fun listening(callback: WrapperApi.ApiResponse<BODY>): AsyncCommandExecutor {
        apiResponse = callback
        return this
    }

    override fun now(): BODY? {
        return try {
            val response = call.execute()
            extractBody(response)
        } catch (e: IOException) {
            notifyError(e)
            notifyErrorToHostApp(e)
            Logger.Log.error(e, "Error in Retrofit WrapperApi")
            null
        }
    }

    private fun extractBody(response: Response<BODY>): BODY? =
        if (response.isSuccessful) {
            response.body()
        } else {
            // Unlike the asynchronous path, a failed response here is reported as a 503
            // unreachable host instead of with its parsed error body.
            notifyError(Exception("Response not successful -> msg: ${response.message()}, code: ${response.code()}"))
            null
        }

    protected open fun notifyError(response: Response<BODY>) {
        try {
            val errorBody = response.errorBody()?.string() ?: ""
            val errorResponse = parseError(errorBody, response.code())
            callback.onError(response.code(), errorResponse.message)
            notifyErrorToHostApp(response.code(), errorBody)
        }
        catch (ex: IllegalStateException) {
            notifyError(ex)
        }
        catch (ex: IOException) {
            notifyError(ex)
        }
    }

    fun parseError(errorBody: String, code: Int): ErrorResponse =
        ErrorResponse.Builder().fromString(errorBody, code).build()

    fun notifyError(ex: Throwable? = null) {
        // Every failure passed here is reported with code 503 and the unreachable-host message,
        // whatever its cause.
        callback.onError(503, DataApiError.UNREACHABLE_HOST.error)
        ex?.let {
            Logger.Log.error(it, "Error sending data")
        }
    }

    val callback: WrapperApi.ApiResponse<BODY>
        get() = apiResponse ?: NoOpApiResponse()

    open fun notifyErrorToHostApp(code: Int, rawMessage: String) {
        when (code) {
            // Code 600 is skipped silently, while every other code logs the request and the raw
            // body.
            600 -> Unit
            else -> {
                Logger.Log.debug("Call: ${call.request()}, Response: $code, $rawMessage")
                Logger.Log.debug("Error sending data")
            }
        }
    }

    open fun notifyErrorToHostApp(throwable: Throwable) {
        Logger.Log.error(throwable, "Call: ${call.request()}")
    }
}
