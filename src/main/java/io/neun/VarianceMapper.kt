/*
 * Maps each Variance to the matching KVariance; any other value throws
 * IllegalTriggerStateException.
 */
package io.neun

object VarianceMapper {
    fun toVariance(variance: Variance): KVariance {
        return when (variance) {
            Variance.INVARIANT -> KVariance.INV
            Variance.IN_VARIANCE -> KVariance.IN
            Variance.OUT_VARIANCE -> KVariance.OUT
            else -> throw IllegalTriggerStateException()
        }
    }
}
