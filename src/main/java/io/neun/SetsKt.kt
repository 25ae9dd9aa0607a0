/*
 * Set arithmetic returning new insertion-ordered LinkedHashSets, leaving the receiver unchanged.
 */
package io.neun

public infix fun <T> Set<T>.minusAll(elements: Iterable<T>): Set<T> {
    val other = CollectionsAddHelper.asCollection(elements)
    if (other.isEmpty()) return Iterables.toSet(this)
    // Set argument: filter the receiver by contains; otherwise copy and removeAll.
    if (other is Set) {
        val result: MutableSet<T> = LinkedHashSet()
        for (element: T in this) {
            if (!other.contains(element)) result.add(element)
        }
        return result
    } else {
        val result = LinkedHashSet(this)
        result.removeAll(other)
        return result
    }
}


public fun <T> Set<T>.minusElement(element: T): Set<T> {
    val result = LinkedHashSet<T>(Capacities.forSize(size))
    var removed = false
    // The flag stops matching after the first hit; a set holds at most one equal element anyway.
    forEach { if (!removed && it == element) removed = true else result.add(it) }
    return result
}

public infix fun <T> Set<T>.plusAll(elements: Iterable<T>): Set<T> {
    // Sizes for receiver plus element count when known, else doubles the receiver size; e.g. 4
    // plus an unsized iterable presizes for 8.
    val expectedSize = CollectionSizes.countOrNull(elements)?.let { this.size + it } ?: (this.size * 2)
    val result = LinkedHashSet<T>(Capacities.forSize(expectedSize))
    result.addAll(this)
    CollectionsAddHelper.addAll(result, elements)
    return result
}


public fun <T> Set<T>.plusElement(element: T): Set<T> {
    val result = LinkedHashSet<T>(Capacities.forSize(size + 1))
    result.addAll(this)
    result.add(element)
    return result
}
