/*
 * Holds fixed partner-profile settings as getters that return constants. The default notification
 * resolves to Background through PartnerNotification.get, and each of the three boolean flags
 * returns false.
 */
package com.zalrobex.sdk.profile

internal object SdkPartnerProfile {

    val defaultNotification: PartnerNotification
        get() = PartnerNotification.get("background")

    val isAnonymousLocalModeEnabled: Boolean
        get() = false

    val isLocationLessInitEnabled: Boolean
        get() = false

    val isCountryIsoListEnabled: Boolean
        get() = false

    val profileName: String
        get() = "partnersAcme"

    val limitedCountryIsoList: List<String>
        get() = "".split(",")
}
