package com.zalrobex.weplansdk.utils

import com.google.gson.JsonObject

/**
 * Adds the property only when the value is above zero, so empty durations stay out of the payload.
 */
fun JsonObject.addGreaterThanZeroProperty(property: String, value: Number) {
    if (value.toDouble() > 0) addProperty(property, value)
}
