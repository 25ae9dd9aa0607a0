package io.neun

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

interface CancellableJob : Job {
    /**
     * This is the JVM type that kotlinx.coroutines aliases as its own CancellationException.
     */
    fun getCancellationCause(): CancellationException
}
