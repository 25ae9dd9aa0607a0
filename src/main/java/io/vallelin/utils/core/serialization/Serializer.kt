/*
 * Turns values into JSON strings and back; deserialize may return null.
 */
package io.vallelin.utils.core.serialization

import java.lang.reflect.Type

interface Serializer {
    fun <T> serialize(value: T): String
    fun <T> deserialize(json: String, type: Type): T?
}
