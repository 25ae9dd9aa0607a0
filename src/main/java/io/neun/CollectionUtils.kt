/*
 * Collection helpers that keep elements of a runtime class, reverse a list in place, and gather
 * comparables into a TreeSet, which drops duplicates.
 */
package io.neun

import java.util.Collections
import java.util.SortedSet
import java.util.TreeSet

fun <R> Iterable<*>.filterInstances(
    klass: Class<R>
): List<R> {
    return filterInstancesInto(mutableListOf(), klass)
}

fun <R, C : MutableCollection<in R>> Iterable<*>.filterInstancesInto(
    destination: C,
    klass: Class<R>
): C {
    // Class.isInstance is false for null, so null elements are skipped.
    for (element in this) if (klass.isInstance(element)) {
        destination.add(element as R)
    }
    return destination
}

fun <T> MutableList<T>.reverseList() {
    Collections.reverse(this)
}

fun <T : Comparable<T>> Iterable<T>.toSortedSet(): SortedSet<T> {
    return this.toCollection(TreeSet<T>())
}
