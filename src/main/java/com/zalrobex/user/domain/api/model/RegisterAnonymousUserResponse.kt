package com.zalrobex.user.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The credentials the server made for a new anonymous user.
 */
class RegisterAnonymousUserResponse {
    @SerializedName("username")
    @Expose
    val username: String? = null

    @SerializedName("password")
    @Expose
    val password: String? = null
}
