package com.zalrobex.user.domain

/**
 * Turns a value into a JSON string against a declared type, and back.
 */
interface Serializer {
    fun <T> serialize(data: T?, clazz: Class<out T>): String
    fun <T> deserialize(json: String?, clazz: Class<out T>): T
}
