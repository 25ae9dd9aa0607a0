/*
 * Runs an OkHttp request as a suspending call and turns the outcome into AuctionSuccess or
 * AuctionError. The callback from enqueue resumes the coroutine, and cancelling the coroutine
 * cancels the call. A non-success status gives an error built from the body or status message.
 * Anything thrown, such as a network failure or a parser error, is caught and also becomes
 * AuctionError.
 */
package io.neun

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

suspend fun httpFetch(
    url: String,
    timeoutMsSupplier: () -> Long,
    parser: (String) -> String,
    client: OkHttpClient,
    request: Request
): ApiResponse {
    val start = System.currentTimeMillis()
    val measureStart = System.currentTimeMillis()

    val result: Result<ApiResponse> = runCatching {
        val callStart = System.currentTimeMillis()

        val call = client.newCall(request)
        // Suspends until the callback fires; the isCompleted checks stop a second resume once the
        // continuation is already done, for example after cancellation.
        val response = suspendCancellableCoroutine<Response> { cont ->
            cont.invokeOnCancellation { call.cancel() }                      // 結構化取消
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (!cont.isCompleted) cont.resumeWithException(e)
                }
                override fun onResponse(call: Call, resp: Response) {
                    if (!cont.isCompleted) cont.resume(resp)
                }
            })
        }

        val networkEnd = System.currentTimeMillis()
        // use closes the response even when the parser throws; the body is read before the status
        // check, so an error body can serve as the error message.
        response.use { resp ->
            val body = resp.body?.string()

            if (resp.isSuccessful) {
                // The body is only parsed for successful responses
                val parsed = body?.let { parser(it) }
                AuctionSuccess(
                    parsed,
                    timeoutMsSupplier(),
                    start,
                    url,
                    (networkEnd - callStart),//Network : base on OKhttp network load
                    emptySet()
                )
            } else {
                AuctionError(
                    timeoutMsSupplier(),
                    Throwable(body ?: resp.message),
                    start,
                    url,
                    (networkEnd - callStart)
                )
            }
        }
    }
    // runCatching also catches CancellationException, so the check below rethrows cancellation
    // instead of returning it as an error.
    val end = System.currentTimeMillis()
    // Rethrows if the coroutine was cancelled while the request was running
    currentCoroutineContext().ensureActive()
    // Failure time covers the whole attempt, parsing included: starting at 1000 and ending at 1350
    // gives 350.
    return result.getOrElse { t ->
        AuctionError(timeoutMsSupplier(), t, start, url, end - measureStart)
    }
}
