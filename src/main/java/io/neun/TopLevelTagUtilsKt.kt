/*
 * encodeTopLevel returns the DataBlock the sink's callback last reported, or null if it never
 * fired. requiresTopLevelTag holds for primitive or TopLevel kinds.
 */
package io.neun

internal fun <T> ValueSerializer2.encodeTopLevel(
    value: T,
    serializer: ValueSerializer<T>,
): DataBlock? {
    var tag: DataBlock? = null
    val sink = KeyValueSink(this) { tag = it }
    sink.encode(serializer, value)
    return tag
}

internal fun TypeDescriptor.requiresTopLevelTag(): Boolean {
    return kind is PrimitiveTypeKind || kind === TypeKind.TopLevel
}
