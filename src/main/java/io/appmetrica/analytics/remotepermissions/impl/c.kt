/*
 * Converts between the two models: each string in the set becomes its bytes and back, and a null
 * array reads as an empty set.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class c : ProtobufConverter<a, f> {

    override fun fromModel(model: a): f = f().apply {
        a = model.a.map { it.toByteArray() }.toTypedArray()
    }

    override fun toModel(model: f): a = a(
        model.a?.map { String(it) }?.toSet() ?: emptySet()
    )
}
