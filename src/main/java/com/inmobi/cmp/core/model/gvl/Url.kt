/*
 * Read-only holder for three strings: langId, privacy and legIntClaim.
 */
package com.inmobi.cmp.core.model.gvl

class Url(
    val langId: String,
    val privacy: String,
    val legIntClaim: String
)
