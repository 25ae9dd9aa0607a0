package com.zalrobex.user.domain.api.model

import com.google.gson.JsonParser

/**
 * The error a server call answered with. message is the body's "error" field, as DataApiError and
 * LoginApiError name them, or "Unknown" when the body has none.
 */
class ErrorResponse private constructor(val code: Int, val message: String) {

    class Builder {
        private var code: Int = 0
        private var message: String = "Unknown"

        fun fromString(errorBody: String, code: Int): Builder = apply {
            this.code = code
            message = try {
                JsonParser.parseString(errorBody).asJsonObject.get("error")?.asString ?: "Unknown"
            } catch (e: Exception) {
                "Unknown"
            }
        }

        fun build() = ErrorResponse(code, message)
    }
}
