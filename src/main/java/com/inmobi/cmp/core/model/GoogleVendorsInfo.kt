package com.inmobi.cmp.core.model

import com.inmobi.cmp.core.model.gvl.Vendor

/**
 * mapToVendor does not carry domains over; the Vendor gets only the ID, name and policy URL.
 */
class GoogleVendorsInfo(
    var provider_id: Int = 0,
    var provider_name: String = "",

    var policy_url: String = "",
    var domains: String = ""
) {
    /**
     *  Maps this Google vendor entry to a vendor model
     */
    fun mapToVendor() = Vendor(
        id = provider_id,
        name = provider_name,
        policyUrl = policy_url
    )
}
