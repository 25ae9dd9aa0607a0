package io.neun

import org.torvodor.speedanalytics.lu.Logger

/**
 * Runs a named setup step and logs how long it took.
 */
object LazyInitializer {
    fun <T> trace(name: String, block: () -> T): T {
        val start = System.nanoTime()
        return block().also {
            Logger.debug("LazyInitializer", "$name took ${(System.nanoTime() - start) / 1_000_000} ms")
        }
    }
}
