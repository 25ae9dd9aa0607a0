/*
 * Describes a primitive array type whose serial name is the element's name plus "Array", e.g.
 * "Int" gives "IntArray".
 */
package io.neun

internal class PrimitiveArrayType(primitive: TypeDescriptor) :
    CollectionDescriptor(primitive) {
    @JvmField
    val arrayName = primitive.serialName + "Array"
    override val serialName: String
        get() = arrayName
}
