package com.inmobi.cmp.core.model.portalconfig

/** A Google basic consent's value. */
enum class GBCConsentValue(val value: String) {
    GRANTED("GRANTED"),
    DENIED("DENIED")
}

/** The publisher's CMP settings. */
class PortalConfig(
    val nonIabVendorsInfo: NonIabVendorsInfo = NonIabVendorsInfo(),
    /** Title over the Google consents; empty for the bundled one. */
    val gbcSectionTitle: String = ""
)

/** The vendors outside the IAB list that the publisher names. */
class NonIabVendorsInfo(val nonIabVendorList: List<String> = emptyList())
