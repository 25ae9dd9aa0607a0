package com.inmobi.cmp.core.model

data class IabApprovedCmpList(
    var lastUpdated: Long? = null,
    var cmpInfoMap: Map<String, CmpInfo> = mutableMapOf()
) {
    /**
     * Is CmpId in Iab cmp list
     *
     * @param cmpId cmp id in cmpList
     * @return return true if cmp id is in cmp list
     */
    fun contains(cmpId: String): Boolean {
        // The lookup is by string key, so numeric CMP IDs must be converted first.
        return cmpInfoMap.containsKey(cmpId)
    }
}
