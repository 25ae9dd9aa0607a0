package io.neun

/**
 * `ArrayListDescriptor` is a subclass of the `CollectionDescriptor` class and provides a data model
 * description for `ArrayList`.
 *
 * @property typeName The name of the type that this descriptor represents.
 */
internal class ArrayListDescriptor(elementDesc: SerialDescriptor) : CollectionDescriptor(elementDesc, null) {
    /**
     * The name stays the same whatever element descriptor is passed in.
     */
    override val typeName: String
        get() = "kotlin.collections.ArrayList"
}
