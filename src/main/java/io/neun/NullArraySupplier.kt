/*
 * A function object that always returns null, shared through one instance.
 */
package io.neun

internal class NullArraySupplier : () -> Nothing? {
    override fun invoke(): Nothing? = null

    companion object {
        val instance = NullArraySupplier()
    }
}
