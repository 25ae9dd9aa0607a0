/*
 * Mutable record of one CMP's id, name and commercial flag.
 */
package com.inmobi.cmp.core.model

class CmpInfo(
    var id: Int = 0,
    var name: String = "",
    var isCommercial: Boolean = false
)
