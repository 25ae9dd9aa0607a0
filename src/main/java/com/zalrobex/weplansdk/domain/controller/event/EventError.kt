/*
 * Error values with a message; UnknownError's message is fixed as "Unknown".
 */
package com.zalrobex.weplansdk.domain.controller.event

sealed class EventError(val message: String) {
    object UnknownError: EventError("Unknown")
    class CustomError(message: String): EventError(message)
}
