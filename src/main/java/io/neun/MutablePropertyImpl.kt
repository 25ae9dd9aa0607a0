/*
 * A mutable property reference that adds a setter to PropertyBase2. set(value) hands the value to
 * the setter's call, and PropertySetter.invoke passes a value to property.set. The setter object
 * is created on first use.
 */
package io.neun

class MutablePropertyImpl<V> : PropertyBase2<V>, MutablePropertyInterface<V> {

    constructor(container: PropertyContainer, descriptor: it5) :
            super(container, descriptor)

    constructor(container: PropertyContainer, name: String, signature: String, boundReceiver: Any?) :
            super(container, name, signature, boundReceiver)

    /**
     * PUBLICATION lets several threads build a setter at the same time, but all of them get the
     * first instance stored.
     */
    private val setterLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { PropertySetter(this) }

    override val setter: PropertySetter<V> get() = setterLazy.value

    class PropertySetter<R>(
        override val property: MutablePropertyImpl<R>,
    ) : PropertySetterBase.BaseSetter<R>(), MutablePropertyInterface.MutablePropertySetterInterface {

        override val propertyRef: PropertyDescriptor2 get() = property

        override fun invoke(value: R) {
            property.set(value)
        }
    }

    override fun set(value: V) {
        setter.call(value)
    }
}
