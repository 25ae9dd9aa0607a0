package com.raltatia.sdk.data.task

/** The commands TaskServiceInternal sends; id sets the job id on the job scheduler path. */
enum class ExecutionType(val id: Int) {
    INITIALISE_SDK(1),
    ENABLE_SDK(2),
    DISABLE_SDK(3),
    INITIALISE_TASKS(4),
    START_MONITORING(5),
    STOP_MONITORING(6),
    RESCHEDULE_TASKS(7),
    POKE_SDK_AFTER_UPGRADE(8),
    SCHEDULE_TASK(9),
    STOP_TASK(10),
    SET_CONSENT(11),
    SET_APP_VISIBLE(12)
}
