/*
 * A set base class where every read of size calls the subclass's computeSize.
 */
package io.neun

import java.util.AbstractSet

abstract class CountedSet<E> : AbstractSet<E>() {
    final override val size: Int
        get() = computeSize()

    abstract fun computeSize(): Int
}
