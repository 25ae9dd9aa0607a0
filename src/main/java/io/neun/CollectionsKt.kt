/*
 * Helpers for iterables: flatten concatenates nested iterables into one new ArrayList, and the
 * other two report a size only when the receiver is a Collection.
 */
package io.neun

fun <T> Iterable<Iterable<T>>.flatten(): List<T> {
    val result = ArrayList<T>()
    for (element in this)
        CollectionsAddHelper.addAll(result, element)
    return result
}

internal fun <T> Iterable<T>.sizeOrDefault(defaultValue: Int): Int =
    if (this is Collection<*>) this.size else defaultValue

internal fun <T> Iterable<T>.countOrNull(): Int? =
    if (this is Collection) size else null
