/*
 * Provides synchronized helpers that add a string to a shared HashSet or copy it. Both methods
 * lock the same HashSetUtils object.
 */
package io.neun

import java.util.HashSet

/** Synchronized helpers for a shared HashSet. */
object HashSetUtils {

    @JvmStatic
    @Synchronized
    fun addToSet(set: HashSet<String>, value: String) {
        set.add(value)
    }

    @JvmStatic
    @Synchronized
    fun getNewHashSet(set: HashSet<String>): HashSet<String> {
        return HashSet(set)
    }
}
