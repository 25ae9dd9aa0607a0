/*
 * Infix shorthand that builds a Pair, as in 1 pairOf "a".
 */
package io.neun

infix fun <A, B> A.pairOf(other: B): Pair<A, B> {
    return Pair(this, other)
}
