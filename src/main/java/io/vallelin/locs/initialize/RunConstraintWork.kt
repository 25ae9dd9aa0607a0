/*
 * Runs ConstraintWorkCoordinator work with the inverted test flag and discards any exception it
 * throws.
 */
package io.vallelin.locs.initialize

import android.content.Context

import io.vallelin.locs.work.workers.constraint.ConstraintWorkCoordinator

internal fun runConstraintWork(context: Context, isTest: Boolean) {
    kotlin.runCatching {
        ConstraintWorkCoordinator.doWork(context, !isTest)
    }
}
