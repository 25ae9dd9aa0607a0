package com.inmobi.cmp.core.model

import java.util.TreeMap

/**
 * Consent bits by index. An index is owned once set or unset; get gives null for one not owned.
 */
class Vector {
    private val bits = TreeMap<Int, Boolean>()

    fun set(index: Int) {
        bits[index] = true
    }

    fun unset(index: Int) {
        bits[index] = false
    }

    fun get(index: Int): Boolean? = bits[index]

    fun contains(index: Int) = bits.containsKey(index)

    fun clear() = bits.clear()

    /** Visits the owned indices in ascending order. */
    fun forEach(action: (Int, Boolean) -> Unit) = bits.forEach { (index, value) -> action(index, value) }

    fun setAllOwnedItems() = bits.keys.forEach { bits[it] = true }

    fun unsetAllOwnedItems() = bits.keys.forEach { bits[it] = false }
}
