package io.vallelin.networkmodule.network.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The SDK's back end: settings, and the upload of collected records.
 */
interface NetworkApi {
    @GET("sdk/settings")
    fun getEncodedSdkSettings(): Observable<String>

    @POST("sdk/{kind}")
    fun send(@Path("kind") kind: String, @Body records: List<@JvmSuppressWildcards Any>): Call<ResponseBody>
}
