/*
 * Provides one shared zero-length Provider array exposed as a Java static field.
 */
package io.neun

object EmptyArrays {
    @JvmField val EMPTY_CALLBACKS: Array<Provider<*>> = arrayOf()
}
