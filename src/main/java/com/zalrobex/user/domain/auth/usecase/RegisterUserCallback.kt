package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.api.LoginApiError

/**
 * Told how an anonymous registration ended.
 */
interface RegisterUserCallback {
    fun onUserRegisteredOk()
    fun onError(error: LoginApiError)
}
