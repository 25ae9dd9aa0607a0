/*
 * Interface for something with a readable enabled flag and a separate setter.
 */
package io.nn.neun

interface Toggleable {

    val isEnabled: Boolean

    fun setEnabled(value: Boolean)
}
