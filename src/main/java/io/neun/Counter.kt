/*
 * Declares accessors for a count, limit and step, plus a write-only offset.
 */
package io.neun

interface Counter {
    // Getters
    fun getCount(): Int
    fun getLimit(): Int
    fun getStep(): Int

    // Setters
    fun setCount(value: Int)
    fun setLimit(value: Int)
    fun setStep(value: Int)
    fun setOffset(value: Int)
}
