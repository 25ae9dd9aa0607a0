package com.inmobi.cmp.core.model

data class GoogleVendorList(
    var googleVendorsInfoList: Map<String, GoogleVendorsInfo> = mutableMapOf(),
) {
    /**
     * If vendor information in Google vendor list or not
     *
     * @param vendorId vendor ID in Google vendor list
     * @return return True if vendor ID in Google vendor list
     */
    fun contains(vendorId: String): Boolean {
        // Keys are string IDs, so a numeric vendor ID must be converted to text first.
        return googleVendorsInfoList.containsKey(vendorId)
    }
}
