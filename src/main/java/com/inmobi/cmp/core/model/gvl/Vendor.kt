package com.inmobi.cmp.core.model.gvl

/** A vendor of the global vendor list, with the ids of what it declares. */
class Vendor(
    val id: Int = 0,
    val name: String = "",
    val policyUrl: String = "",
    val deletedDate: String? = null,
    val purposes: Set<Int> = emptySet(),
    val legIntPurposes: Set<Int> = emptySet(),
    val flexiblePurposes: Set<Int> = emptySet(),
    val specialPurposes: Set<Int> = emptySet(),
    val features: Set<Int> = emptySet(),
    val specialFeatures: Set<Int> = emptySet()
)
