package com.inmobi.cmp.core.model.gbc

import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue

/** The Google basic consent types. */
enum class GBCConsents(val value: String) {
    AD_STORAGE("adStorage"),
    AD_USER_DATA("adUserData"),
    AD_PERSONALIZATION("adPersonalization"),
    ANALYTICS_STORAGE("analyticsStorage")
}

/** One value for each Google basic consent type. */
data class GoogleBasicConsents(
    val adStorage: GBCConsentValue,
    val adUserData: GBCConsentValue,
    val adPersonalization: GBCConsentValue,
    val analyticsStorage: GBCConsentValue
)
