/*
 * Completes the result with a random draw from range that is not in excluded, yielding between
 * attempts.
 */
package io.neun

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PendingEventsCoroutine(
    private val range: MathUtilsSource,
    private val excluded: List<Int>,
    private val result: ResultHolder
) {

    // Draws values until one is found that is not excluded.
    suspend fun run(scope: CoroutineScope) {
        // If every value is excluded, this loop ends only when the scope is cancelled, leaving
        // result incomplete.
        while (scope.isActive) {
            val n = MathUtils.randomValue(range, Integers.generator)
            if (!excluded.contains(n)) {
                result.complete(n)
                break
            }

            CooperativeYield.yieldNow()
        }
    }
}
