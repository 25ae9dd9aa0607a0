package com.inmobi.cmp.core.model

/** The user's consent choices. */
class TCModel {
    val vendorLegitimateInterests = Vector()

    /** Consents of the Google ad technology providers, by provider id; the AC string encodes the set ones. */
    val googleVendorConsents = Vector()
}
