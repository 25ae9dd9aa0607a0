/*
 * Lists the partner notification kinds with their string forms. get maps a string back to its
 * constant and returns None when nothing matches.
 */
package com.zalrobex.sdk.profile

internal enum class PartnerNotification(val serialization: String) {
    None("none"),
    Start("start"),
    Background("background"),
    Coverage("coverage"),
    Throughput("throughput");

    companion object {
        fun get(value: String): PartnerNotification {
            values().forEach {
                // The match is exact and case-sensitive, so "Start" gives None.
                if(it.serialization == value) {
                    return it
                }
            }
            return None
        }
    }
}
