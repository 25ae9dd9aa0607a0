/*
 * Ties each call trigger mode to the NetworkType of the same name.
 */
package io.neun

enum class CallTriggerMode(val triggerType: NetworkType) {
    ON_CALL(NetworkType.ON_CALL),
    NOT_ON_CALL(NetworkType.NOT_ON_CALL)
}
