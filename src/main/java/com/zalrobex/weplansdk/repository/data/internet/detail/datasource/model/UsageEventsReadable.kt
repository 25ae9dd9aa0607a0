package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model

/**
 * The apps' usage events of a period, read one after another.
 */
interface UsageEventsReadable {
    fun hasNextEvent(): Boolean
    fun getNextEvent(): Event

    interface Event {
        fun getType(): Type
        fun getTimestamp(): Long
        fun getPackageName(): String

        /**
         * The kinds of usage events the SDK tells apart, by UsageEvents.Event's codes.
         */
        enum class Type(val value: Int) {
            NONE(0), MOVE_TO_FOREGROUND(1), MOVE_TO_BACKGROUND(2);

            companion object {
                fun get(value: Int): Type = values().firstOrNull { it.value == value } ?: NONE
            }
        }
    }
}
