package com.zalrobex.user.domain.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A line plan related to the user's device.
 */
class SdkRelationLinePlan {
    @SerializedName("id")
    @Expose
    val id: Int = 0
}
