package io.neun

import androidx.work.Data

/**
 * Implementations decide how keys present in several inputs combine into the single result.
 */
abstract class WorkInputMerger {

    /**
     * Merges the given [Data] inputs into a single one.
     */
    abstract fun merge(inputs: List<Data>): Data
}
