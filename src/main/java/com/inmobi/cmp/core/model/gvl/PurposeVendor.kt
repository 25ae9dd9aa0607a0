/*
 * Holds three mutable vendor-id sets per purpose, which GVL.mapVendors fills for each purpose.
 */
package com.inmobi.cmp.core.model.gvl

data class PurposeVendor(
    val legInt: MutableSet<Int> = mutableSetOf(),
    val consent: MutableSet<Int> = mutableSetOf(),
    val flexible: MutableSet<Int> = mutableSetOf()
)
