/*
 * IllegalStateException subtype that carries only a message string.
 */
package io.neun

class ScopeStateException(message: String) : IllegalStateException(message)
