package com.raltatia.sdk.data.trigger

/** Events that start (execution triggers) or interrupt a task. */
enum class TriggerType {
    SCREEN_ON,
    SCREEN_OFF
}
