/*
 * Serializer that chooses its real serializer at run time. Each encode or decode looks up a
 * contextual serializer for the class and its type-argument serializers in the registry the
 * encoder or decoder supplies. If none is registered, it uses the fallback; with no fallback
 * either, it throws through throwNotRegistered.
 */
package io.neun

import kotlin.reflect.KClass

class ContextualSerializer<T : Any>(
    val serializableClass: KClass<T>,
    val fallbackSerializer: Provider<T>?,
    typeArgs: Array<Provider<*>>
) : Provider<T> {

    val typeArgumentsSerializers: List<Provider<*>> = typeArgs.asList()
    /**
     * A contextual-kind descriptor tagged with serializableClass. Its annotations are copied from
     * the fallback's descriptor, or left empty without one.
     */
    override val descriptor: SerialDescriptor =
        ContextualDescriptors.withContext(buildStructureDescriptor(
            "kotlinx.serialization.ContextualSerializer",
            SerialKind.Contextual,
            emptyArray<SerialDescriptor>()
        ) {
            val fallback = fallbackSerializer;
            val fallbackDescriptor = fallback?.descriptor;
            val annotations = if (fallback != null && fallbackDescriptor != null) {
                fallbackDescriptor.annotations
            } else null; it.annotations = annotations ?: emptyList()
        }, serializableClass)

    /**
     * A registered contextual serializer always wins over the fallback.
     */
    fun getSerializer(serializersModule: SerializerRegistry): Provider<T> {
        return serializersModule.findContextual(serializableClass, typeArgumentsSerializers)
            ?: (fallbackSerializer ?: throwNotRegistered(serializableClass))
    }

    override fun deserialize(decoder: ValueDecoder): T {
        return decoder.decodeValue(getSerializer(decoder.registry()))
    }

    override fun serialize(encoder: ValueEncoder, value: T) {
        return encoder.encodeValue(getSerializer(encoder.registry()), value)
    }


}
