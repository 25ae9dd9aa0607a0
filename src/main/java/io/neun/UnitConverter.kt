/*
 * Converts byte counts with 1024 per step; e.g. 3,145,728 bytes gives 3 megabytes.
 */
package io.neun

class UnitConverter {
    fun bytesToMegabytes(bytes: Long): Long {
        return bytes / FactorType / FactorType
    }

    fun bytesToMegabits(bytes: Double): Double {
        return bytes * 8 / FactorType / FactorType
    }

    companion object {
        private const val FactorType: Long = 1024
    }
}
