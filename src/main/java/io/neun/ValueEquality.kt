/*
 * Compares two ValueHolder values by their contents through EqualityHelper.areEqual. An argument
 * that is not a ValueHolderImpl makes its cast throw.
 */
package io.neun

internal object ValueEquality {
    fun areValuesEqual(v1: ValueHolder, v2: ValueHolder): Boolean {
        val i1 = v1 as ValueHolderImpl<*>
        val i2 = v2 as ValueHolderImpl<*>
        return EqualityHelper.areEqual(i1.value(), i2.value())
    }
}
