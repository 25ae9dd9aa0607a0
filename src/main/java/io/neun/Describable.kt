/*
 * Declares the contract for types that can produce a Description of themselves.
 */
package io.neun

interface Describable {
    fun describe(): Description
}
