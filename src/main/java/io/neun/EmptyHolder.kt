/*
 * Declares an empty internal class with no members or state.
 */
package io.neun

internal class EmptyHolder
