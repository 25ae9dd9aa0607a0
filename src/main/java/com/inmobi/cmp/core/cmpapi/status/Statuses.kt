package com.inmobi.cmp.core.cmpapi.status

/** Whether the CMP has loaded. */
enum class CmpStatus {
    LOADING,
    LOADED
}

/** Whether the consent screens are on screen. */
enum class DisplayStatus {
    VISIBLE,
    HIDDEN
}

/** The last CMP event: the consent screens shown, or the user's choice made. */
enum class EventStatus {
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE
}
