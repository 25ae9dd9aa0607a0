/*
 * Maps either an integer code or a display name to one of the fixed gender singletons, with
 * Unknown as the fallback for both lookups.
 */
package com.zalrobex.user.domain.user.info

sealed class UserGender(val value: Int, val readableName: String) {
    companion object {
        /**
         * For example, 1 gives Female and 7 gives Unknown.
         */
        fun get(value: Int): UserGender {
            return when (value) {
                Male.value -> Male
                Female.value -> Female
                Other.value -> Other
                else -> Unknown
            }
        }

        /**
         * Matching is exact and case-sensitive, so "male" gives Unknown while "Male" gives Male.
         */
        fun get(name: String): UserGender {
            return when (name) {
                Male.readableName -> Male
                Female.readableName -> Female
                Other.readableName -> Other
                else -> Unknown
            }
        }
    }

    object Unknown: UserGender(-1, "Unknown")
    object Male: UserGender(0, "Male")
    object Female: UserGender(1, "Female")
    object Other: UserGender(2, "Other")
}
