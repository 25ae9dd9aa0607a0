package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The provider the SDK's back end finds for the address the request came from, with that
 * provider's IP range.
 */
class WifiProviderResponse {
    @Expose
    @SerializedName("ispName")
    val ispName: String? = null

    @Expose
    @SerializedName("idIpRange")
    val idIpRange: Int? = null

    @Expose
    @SerializedName("rangeStart")
    val rangeStart: String? = null

    @Expose
    @SerializedName("rangeEnd")
    val rangeEnd: String? = null
}
