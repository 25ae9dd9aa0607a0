/*
 * Enum constants for execution modes; their declaration order fixes each ordinal.
 */
package io.neun

enum class ExecutionMode {
    EXECUTE_IMMEDIATELY,
    EXECUTE_IMMEDIATELY_IGNORE_DELAY,
    EXECUTE_LATER,
    WAITING_FOR_TRIGGERS,
    SCHEDULE,
    DO_NOTHING,
    DO_NOT_HAVE_CONSENT,
}
