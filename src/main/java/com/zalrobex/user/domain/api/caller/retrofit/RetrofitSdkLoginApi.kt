package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The login endpoints, relative to the SDK's base URL. Their forms get the client credentials from
 * the login interceptor.
 */
interface RetrofitSdkLoginApi {
    @FormUrlEncoded
    @POST("oauth/register")
    fun registerAnonymousUser(@Field("grant_type") grantType: String): Call<RegisterAnonymousUserResponse>

    @FormUrlEncoded
    @POST("oauth/token")
    fun login(
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<LoginResponse>
}
