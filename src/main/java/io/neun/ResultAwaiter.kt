/*
 * Returns the result unchanged, first calling kotlinx.coroutines.e with a FailureYieldBlock when
 * the result holds an exception.
 */
package io.neun

object ResultAwaiter {
    @JvmStatic
    suspend fun <T> awaitResult(result: Result<T>): Result<T> {
        if (result.exceptionOrNull() != null) {
            kotlinx.coroutines.e(FailureYieldBlock(null))
        }
        return result
    }
}
