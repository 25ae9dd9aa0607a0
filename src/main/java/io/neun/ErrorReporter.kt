package io.neun

/**
 * Reports a caught exception that the caller goes on without.
 */
object ErrorReporter {
    fun report(e: Throwable) {
        e.printStackTrace()
    }
}
