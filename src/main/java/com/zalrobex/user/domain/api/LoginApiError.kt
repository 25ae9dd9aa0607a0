/*
 * Typed login errors; get matches the error text exactly, so null, a case mismatch or unlisted
 * text all resolve to UNKNOWN.
 */
package com.zalrobex.user.domain.api

enum class LoginApiError(val error: String) {
    UNKNOWN("Unknown"),
    USER_NOT_FOUND("UserNotFound"),
    INVALID_CREDENTIALS("InvalidAPICredentials"),
    WRONG_CREDENTIALS("WrongUsernamePassword"),
    EMPTY_REFRESH_TOKEN("EmptyRefreshToken");

    companion object {
        fun get(error: String?) = LoginApiError.values().firstOrNull { it.error == error } ?: UNKNOWN
    }
}
