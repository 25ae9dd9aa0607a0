/*
 * Adapts Gson to the Serializer contract. It also supplies instance creators, so that JSON read as
 * either consent interface becomes a RecommendedUiMetadata built with all six fields null and then
 * filled from the JSON.
 */
package io.vallelin.consent.network.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataContract
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.utils.core.serialization.Serializer
import java.lang.reflect.Type

class GsonSerializer(private val gson: Gson) : Serializer {
    override fun <T> serialize(value: T): String = gson.toJson(value)
    /**
     * Gson returns null for empty input, hence the nullable result; malformed JSON throws instead.
     */
    override fun <T> deserialize(json: String, type: Type): T? = gson.fromJson(json, type)
}

/** Turns values into the encoded form the back end accepts. */
class EncoderHelper(val serializer: Serializer)

/**
 * Gson cannot build interfaces: the consent interfaces are read as their one data class.
 */
fun provideConsentInterfacesAdapterMap(): Map<Type, Any> = mapOf(
    UiMetadataContract::class.java to InstanceCreator<UiMetadataContract> { RecommendedUiMetadata(null, null, null, null, null, null) },
    RecommendedUiMetadataContract::class.java to InstanceCreator<RecommendedUiMetadataContract> { RecommendedUiMetadata(null, null, null, null, null, null) }
)

/**
 * Passes each entry to registerTypeAdapter, so every value must be a kind Gson accepts there, such
 * as an InstanceCreator; apply returns the same builder for chaining.
 */
fun GsonBuilder.registerTypeAdapterMap(adapters: Map<Type, Any>): GsonBuilder = apply {
    adapters.forEach { (type, adapter) -> registerTypeAdapter(type, adapter) }
}
