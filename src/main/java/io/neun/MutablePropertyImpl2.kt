/*
 * Adds writing to a read-only property implementation. set() passes the receiver and value to a
 * Setter that is created lazily, and that Setter's invoke() calls back into the property's set().
 */
package io.neun

class MutablePropertyImpl2<T, V> : ReadOnlyPropertyImpl<T, V>, MutableProperty<T, V> {
    /**
     * Both constructors only forward to the superclass, one taking a name, a signature and an
     * initial value and the other taking a descriptor.
     */
    constructor(container: PropertyContainer, name: String, signature: String, initialValue: Any?) : super(
        container,
        name,
        signature,
        initialValue
    )

    constructor(container: PropertyContainer, descriptor: PropertyDescriptor) : super(container, descriptor)

    /**
     * With PUBLICATION, threads that race on first access may each build a Setter, but only one
     * instance is stored and returned to all of them.
     */
    override val setter: Setter<T, V> by lazy(LazyThreadSafetyMode.PUBLICATION) { Setter(this) }

    override operator fun set(receiver: T, value: V) {
        setter.call(receiver, value)
    }

    class Setter<T, V>(override val property: MutablePropertyImpl2<T, V>) : PropertyImpl.BaseSetter<V>(), MutableProperty.Setter<T, V> {
        override fun invoke(receiver: T, value: V) {
            property.set(receiver, value)
        }
    }

}
