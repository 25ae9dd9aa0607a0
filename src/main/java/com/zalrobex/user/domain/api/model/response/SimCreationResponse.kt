package com.zalrobex.user.domain.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The device and line plan relations made for a new SIM.
 */
class SimCreationResponse {
    @SerializedName("relationLinePlan")
    @Expose
    val relationLinePlan: Relation = Relation()

    @SerializedName("relationWeplanDevice")
    @Expose
    val relationWeplanDevice: Relation = Relation()

    class Relation {
        @SerializedName("id")
        @Expose
        val id: Int = 0
    }
}
