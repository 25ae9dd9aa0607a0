/*
 * Declares a single no-argument dispose call for implementing types to provide.
 */
package io.neun

interface Disposable {
    fun dispose()
}
