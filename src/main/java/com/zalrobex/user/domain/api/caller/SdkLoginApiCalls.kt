package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse

/**
 * The calls that get an SDK user its credentials and its access token, signed with the client
 * credentials only.
 */
interface SdkLoginApiCalls {

    enum class GrantType(val value: String) {
        SDK("sdk"),
        PASSWORD("password")
    }

    fun registerAnonymousUser(grantType: GrantType): WrapperApi<RegisterAnonymousUserResponse>

    fun loginPassword(grantType: GrantType, username: String, password: String): WrapperApi<LoginResponse>
}
