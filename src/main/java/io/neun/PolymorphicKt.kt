package io.neun

/**
 * Finds the decoding strategy for [klassName], failing when no subtype is registered for it.
 */
public fun <T : Any> PolymorphicSerializerBase<T>.findPolymorphicDecoder(
    decoder: ElementDecoder,
    klassName: String?
): DecodingStrategy<out T> =
    findDecoderStrategy(decoder, klassName) ?: PolymorphicErrors.throwUnknownSubtype(klassName, baseClass())

/**
 * Finds the encoding strategy for [value], failing when its class is not registered.
 */
public fun <T : Any> PolymorphicSerializerBase<T>.findPolymorphicEncoder(
    encoder: ValueEncoder,
    value: T
): EncodingStrategy<T> =
    findEncoderStrategy(encoder, value) ?: PolymorphicErrors.throwUnregisteredSubclass(value::class, baseClass())
