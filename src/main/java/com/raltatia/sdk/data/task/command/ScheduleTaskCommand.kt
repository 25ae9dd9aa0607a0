/*
 * Schedules one task by type with a given schedule. It makes sure config exists and is loaded,
 * then looks the task type up among the configured tasks. If there is no match, it builds a custom
 * task around the named job. The chosen task gets the supplied schedule; when asked, it is renamed
 * with the manual-sdk- prefix and stripped of triggers. Finally it is handed to the task
 * scheduler.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.Command
import com.raltatia.SdkComponents
import com.raltatia.ServiceLocator
import com.raltatia.Task
import com.raltatia.sdk.data.trigger.TriggerType
import com.raltatia.sdk.domain.schedule.Schedule

data class ScheduleTaskCommand(
        private val serviceLocator: ServiceLocator,
        private val id: Long,
        private val taskType: String,
        private val jobName: String,
        private val schedule: Schedule,
        private val useCustomTaskNamePrefix: Boolean
) : Command {

    override fun run() {
        val taskFactory = serviceLocator.taskFactory()
        // When no config is stored yet, it is fetched first with updateConfig(false), so
        // loadConfig below has something to read.
        if (!serviceLocator.configRepository().hasConfig()) {
            SdkComponents.configInitialiser().updateConfig(false)
        }
        serviceLocator.configRepository().loadConfig()

        var task: Task? = null
        // The first task config whose name equals taskType wins; later duplicates are ignored.
        for (taskConfig in serviceLocator.configRepository().config().taskConfig.tasks) {
            if (taskConfig.name == taskType) {
                task = serviceLocator.taskItemMapper().map(taskConfig)
                break
            }
        }

        val scheduledTask = if (task == null) {
            // With no matching config and no job name there is nothing to build, so the error is
            // reported and nothing is scheduled.
            if (jobName.isEmpty()) {
                serviceLocator.errorReporter().reportError(
                        "Trying to get a custom taskType with no job specified. taskType:$taskType jobName:$jobName"
                )
                null
            } else {
                // No configured task matches, so a custom task is built around the job
                val taskName = taskFactory.createTaskName(jobName)
                // The custom task starts when the screen turns on and is interrupted when the
                // screen turns off.
                val executionTriggers = taskFactory.createTriggers(TriggerType.SCREEN_ON)
                val interruptionTriggers = taskFactory.createTriggers(TriggerType.SCREEN_OFF)
                val jobs = taskFactory.createJobs(jobName, taskFactory.createTaskName(jobName))
                val taskRepository = serviceLocator.taskRepository()
                val jobResultRepository = serviceLocator.jobResultRepository()
                val sdkStatus = serviceLocator.sdkStatus()
                val dataUsageProvider = serviceLocator.dataUsageProvider()
                val taskEventListener = serviceLocator.taskEventListener()
                val taskProgressNotifier = serviceLocator.taskProgressNotifier()
                val configRepository = serviceLocator.configRepository()
                Task(
                        id,
                        taskName,
                        "",
                        executionTriggers,
                        interruptionTriggers,
                        schedule,
                        jobs,
                        taskRepository,
                        jobResultRepository,
                        sdkStatus,
                        taskEventListener,
                        dataUsageProvider,
                        taskProgressNotifier,
                        configRepository,
                        isStarted = false,
                        isFinished = false,
                        lastResult = ""
                ).copy(schedule = schedule)
            }
        } else {
            // A configured task keeps its triggers and jobs; only its schedule is replaced by the
            // one passed in.
            task.copy(schedule = schedule)
        }

        if (scheduledTask != null) {
            // With the prefix, a task named upload is scheduled as manual-sdk-upload, with no
            // triggers, and reset to not started. This is the name stopTaskIntent builds for the
            // same flag.
            val schedulerTask = if (useCustomTaskNamePrefix) {
                scheduledTask.copy(
                        name = "manual-sdk-" + scheduledTask.name,
                        executionTriggers = emptyList(),
                        interruptionTriggers = emptyList(),
                        isStarted = false
                )
            } else {
                scheduledTask
            }
            serviceLocator.taskScheduler().schedule(schedulerTask)
        }
    }
}
