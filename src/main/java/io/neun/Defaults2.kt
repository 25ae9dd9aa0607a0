/*
 * Top-level getDefault, exposed to Java as the Defaults2 class, always returns null.
 */
@file:JvmName("Defaults2")

package io.neun

fun getDefault(): ProgressBase? {
    return null
}
