package com.raltatia.sdk.domain.schedule

/** When a task runs; a manual execution always goes through TaskSdkService. */
data class Schedule(val manualExecution: Boolean = false)
