/*
 * Classifier describing a type parameter by name, upper bounds and optional variance.
 */
package io.neun

interface TypeParameter: Classifier {
    val name: String
    val upperBounds: List<ValueHolder>

    fun variance(): Variance?
}
