/*
 * Declares an empty internal object with one shared instance.
 */
package io.neun

internal object Singleton
