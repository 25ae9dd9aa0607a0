/*
 * Declares a singleton object that has no members or state.
 */
package io.neun

object EmptyHolder3
