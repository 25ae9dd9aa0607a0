/*
 * An IllegalStateException subtype that carries only a message, so handlers catching
 * IllegalStateException also catch it.
 */
package io.neun

class InvalidStateException(message: String) : IllegalStateException(message)
