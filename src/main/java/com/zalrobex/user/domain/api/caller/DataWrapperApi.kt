package com.zalrobex.user.domain.api.caller

/**
 * A call made with the user's access token, which it drops when the server no longer takes it.
 */
interface DataWrapperApi<RESPONSE> : WrapperApi<RESPONSE> {
    fun invalidateAccessToken()
}
