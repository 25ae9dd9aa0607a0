/*
 * Classifies a connection by integer type and groups the cellular variants, with get turning a
 * type code back into an entry or UNKNOWN.
 */
package com.zalrobex.weplansdk.domain.controller.data.net

enum class Connection(val type: Int) {
    UNKNOWN(-1),
    WIFI(1),
    MOBILE(2),
    ROAMING(3),
    TETHERING(4)
    ;

    fun isUnknown(): Boolean {
        return this == UNKNOWN
    }

    fun isWifi(): Boolean {
        return this == WIFI
    }

    /**
     * True for MOBILE, ROAMING and TETHERING; WIFI and UNKNOWN give false.
     */
    fun isAnyMobile(): Boolean {
        return isMobile() || isRoaming() || isTethering()
    }

    fun isMobile(): Boolean {
        return this == MOBILE
    }

    fun isTethering(): Boolean {
        return this == TETHERING
    }

    fun isRoaming(): Boolean {
        return this == ROAMING
    }

    companion object {

        const val SerializationName = "connectionType"

        /**
         * For example, get(0) matches no entry and returns UNKNOWN.
         */
        fun get(type: Int): Connection {
            for (i in values()) {
                if (i.type == type) return i
            }
            return UNKNOWN
        }
    }

}
