/*
 * Receives serializer registrations keyed by KClass: contextual providers, polymorphic subclasses,
 * and default serializers and deserializers for a base class.
 */
package io.nn.neun

import kotlin.reflect.KClass

interface ModuleCollector {
    fun <T : Any> registerContextual(kC: KClass<T>, provider: (List<Provider<*>>?) -> Provider<*>?): Unit
    fun <Base : Any, Sub : Base> registerSubclass(
        baseClass: KClass<Base>,
        subClass: KClass<Sub>,
        serializer: Provider<Sub>,
    )

    fun <Base : Any> registerDefaultDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializer: (String?) -> Deserializer<out Base>?,
    )

    /**
     * Wraps the fixed serializer in a provider that ignores its argument list and always returns
     * that serializer.
     */
    fun <T : Any> registerSerializer(kC: KClass<T>, serializer: Provider<T>) =
        registerContextual(kC) { serializer }

    fun <Base : Any> registerDefaultSerializer(
        baseClass: KClass<Base>,
        defaultSerializer: (Base) -> Serializer<in Base>?,
    )

}
