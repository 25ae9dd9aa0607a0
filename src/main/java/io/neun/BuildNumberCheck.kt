/*
 * Single-method check of whether an integer build number is supported.
 */
package io.neun

fun interface BuildNumberCheck {
    fun isBuildSupported(build: Int): Boolean
}
