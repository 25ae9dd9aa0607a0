/*
 * Declares one check of whether two type nodes are equal.
 */
package io.neun

interface TypeEqualityChecker {
    fun areEqual(a: TypeNode, b: TypeNode): Boolean
}
