package io.vallelin.location.utils

/** Runs block; a Throwable it throws goes to onError. Returns true when block ended normally. */
suspend fun tryCatchOnError(block: suspend () -> Unit, onError: suspend (Throwable) -> Unit): Boolean =
    try {
        block()
        true
    } catch (throwable: Throwable) {
        onError(throwable)
        false
    }
