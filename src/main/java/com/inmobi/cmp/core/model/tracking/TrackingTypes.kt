package com.inmobi.cmp.core.model.tracking

/** One tracked record, sent as JSON within a log. */
abstract class TrackingData {
    abstract var clientTimestamp: Long
    var sessionId: String? = null

    abstract fun toJsonString(): String
}

/** The user's actions on the consent screens, as tracked. */
enum class UIInteractions(val value: String) {
    ACCEPT_ALL("acceptAll"),
    REJECT_ALL("rejectAll"),
    SAVE_AND_EXIT("saveAndExit"),
    PARTIAL_CONSENT("partialConsent"),
    START_ON_PAGE("startOnPage"),
    GO_TO_PAGE("goToPage"),
    PURPOSE("purpose"),
    LEGITIMATE_PURPOSE("legitimatePurpose"),
    VENDOR("vendor"),
    LEGITIMATE_VENDOR("legitimateVendor"),
    NON_IAB_VENDOR("nonIabVendor"),
    SPECIAL_FEATURE("specialFeature"),
    STACK("stack"),
    GOOGLE_PARTNER("googlePartner")
}

/** The rules under which consent is asked. */
enum class Regulation {
    GDPR,
    CCPA,
    GBC,
    GDPRWITHGBC,
    CCPAWITHGBC
}

/** Why the consent screens are shown. */
enum class DisplayType {
    MANDATORY,
    CHANGE_OF_CONSENT,
    CCPA,
    GBC,
    GBC_MANDATORY,
    GBC_CHANGE_OF_CONSENT,
    GBC_US_OPT_OUT
}

/** What a tracked consent change is about. */
enum class DataType {
    PURPOSES,
    LEGITIMATE_PURPOSES,
    VENDORS,
    LEGITIMATE_VENDORS,
    NON_IAB,
    SPECIAL_FEATURES,
    SPECIAL_PURPOSES,
    STACKS,
    GOOGLE
}
