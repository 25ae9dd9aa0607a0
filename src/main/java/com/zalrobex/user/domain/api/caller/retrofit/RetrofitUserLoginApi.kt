/*
 * Maps the user's calls to HTTP endpoints. Most request bodies are sent as serialized objects. The
 * line plan lookup uses a query parameter, and the Amazon credential is a plain GET. Each method
 * returns a Retrofit Call that has not been started.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.api.model.response.UserInfoData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The user's endpoints, relative to the SDK's base URL; each request carries the access token.
 */
interface RetrofitUserLoginApi {
    @POST("user/identity")
    fun sendIdentityData(@Body identityData: IdentityData): Call<SdkIdentityDataResponse>

    /**
     * This takes UserInfoData rather than the UserInfo that UserLoginApiCalls.syncUserInfo
     * receives, so the caller must convert one into the other.
     */
    @PUT("user/info")
    fun updateUserInfo(@Body userInfoData: UserInfoData): Call<EmptyDataResponse>

    /**
     * For example, id 12 requests user/relation-line-plans?rwd=12.
     */
    @GET("user/relation-line-plans")
    fun getRelationLinePlans(@Query("rwd") idRelationWeplanDevice: Int): Call<PaginatedResponse<SdkRelationLinePlan>>

    @POST("user/sims")
    fun createSimData(@Body simCreation: SimCreation): Call<SimCreationResponse>

    /**
     * Unlike the other bodies, the status is wrapped in an Event before it is sent.
     */
    @POST("user/sim-records")
    fun sendSimRecord(@Body event: Event<SimSubscriptionStatus>): Call<EmptyDataResponse>

    @GET("user/credentials/amazon")
    fun getAmazonCredential(): Call<AmazonCredentialResponse>
}
