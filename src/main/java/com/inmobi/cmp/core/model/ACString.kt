package com.inmobi.cmp.core.model

/**
 * Create Ac string based on vendors id that user allowed to consent
 * Ac string contains information that you declared
 */
internal object ACString {
    /**
     * @vendorSeparatorSymbol ACString vendors separate symbol
     */
    private const val vendorSeparatorSymbol = "."

    /**
     * @versionSeparatorSymbol ACString version with id separate symbol
     */
    private const val versionSeparatorSymbol = "~"

    /**
     * @versionLength AC String version Length
     */
    private const val versionLength = 2

    /**
     * @googleConsentVersion google ACString version - Initial version
     */
    private const val googleConsentVersion = 1

    /**
     * SDK use this function to return Ac String base on vendorsID
     *
     * @param vendorsID vendors id declared consent by TCString
     * @return Ac String which contains vendor declared consent
     */
    fun encode(vendorsID: Set<Int>): String {
        // The output always starts with the version and "~", so an empty set encodes as "1~".
        var vendorIDString = googleConsentVersion.toString() + versionSeparatorSymbol
        // For example, {5, 12} gives "1~5.12", joined in the set's iteration order.
        vendorsID.forEachIndexed() { index, it ->
            if (index != 0) {
                vendorIDString += vendorSeparatorSymbol
            }
            vendorIDString += it.toString()
        }
        return vendorIDString
    }

    fun decode(acString: String): Set<Int> {
        // The first two characters are the version and "~", so "1~" decodes to an empty set.
        if (acString.length <= versionLength) return emptySet()
        // Any entry that is not a whole number makes toInt throw NumberFormatException.
        return acString.substring(versionLength).split(vendorSeparatorSymbol).map { it.toInt() }.toSet()
    }
}
