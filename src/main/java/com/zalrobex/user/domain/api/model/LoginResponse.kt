/*
 * Holds a token response read by Gson and exposes it as a BasicAccessToken. The expiry is counted
 * from the moment this object was created.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The access token a login answers with; it expires expires_in seconds after it was received.
 */
class LoginResponse : BasicAccessToken {

    /**
     * Stays "" when the response has no access_token field.
     */
    @SerializedName("access_token")
    @Expose
    private val accessToken: String = ""

    @SerializedName("token_type")
    @Expose
    private val tokenType: String = ""

    @SerializedName("expires_in")
    @Expose
    private val expiresIn: Long = 0

    @Transient
    private val receivedMillis: Long = WeplanDateUtils.nowMillis()

    override val token: String get() = accessToken
    override val type: String get() = tokenType
    /**
     * For example, receivedMillis 1,000,000 with expiresIn 3600 gives an expiry of 4,600,000 ms.
     */
    override val expireDate: WeplanDate get() = WeplanDate(receivedMillis + expiresIn * 1000)
}
