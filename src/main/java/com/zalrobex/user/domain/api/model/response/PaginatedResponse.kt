package com.zalrobex.user.domain.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of a list the server answers with.
 */
class PaginatedResponse<T> {
    @SerializedName("count")
    @Expose
    val count: Int = 0

    @SerializedName("results")
    @Expose
    val results: List<T>? = null
}
