/*
 * Maps the two login calls onto one Retrofit service, built when the object is constructed. Each
 * method wraps the service's Call in a RetrofitWrapperApi without running it, so no request goes
 * out until the caller runs the wrapper. Grant types are sent as their value text.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse

/**
 * The login calls over Retrofit: the login interceptor signs each form, then the logger.
 */
class RetrofitSdkLoginApiCalls(
    baseUrl: String,
    interceptorsProvider: InterceptorsProvider
) : SdkLoginApiCalls {

    /**
     * Built once per instance. get() unwraps the OkHttp interceptor from the provider's Login and
     * Logger entries.
     */
    private val loginApi = RetrofitServiceCreator<RetrofitSdkLoginApi>()
        .intercept(interceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Login).get())
        .intercept(interceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Logger).get())
        .with(RetrofitSdkLoginApi::class.java)
        .with(baseUrl)

    /**
     * For example, GrantType.SDK is sent as grant_type=sdk.
     */
    override fun registerAnonymousUser(grantType: SdkLoginApiCalls.GrantType): WrapperApi<RegisterAnonymousUserResponse> =
        RetrofitWrapperApi(loginApi.registerAnonymousUser(grantType.value))

    /**
     * With GrantType.PASSWORD the form carries grant_type=password along with the username and
     * password.
     */
    override fun loginPassword(grantType: SdkLoginApiCalls.GrantType, username: String, password: String): WrapperApi<LoginResponse> =
        RetrofitWrapperApi(loginApi.login(grantType.value, username, password))
}
