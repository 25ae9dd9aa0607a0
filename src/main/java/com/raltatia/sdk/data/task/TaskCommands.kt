/*
 * Rebuilds a command from a parameter bundle and runs it on the SDK's single executor, whichever
 * entry point received the bundle. execute returns true once the command is queued. It calls done
 * after the command ends, whether the command succeeded or threw, so a job caller can finish its
 * job at that point.
 */
package com.raltatia.sdk.data.task

import android.os.Bundle
import com.raltatia.Command
import com.raltatia.ServiceLocator
import com.raltatia.sdk.data.task.command.DisableSdkCommand
import com.raltatia.sdk.data.task.command.EnableSdkCommand
import com.raltatia.sdk.data.task.command.InitialiseSdkCommand
import com.raltatia.sdk.data.task.command.InitialiseTasksCommand
import com.raltatia.sdk.data.task.command.PokeTheSdkAfterAnAppUpgradeCommand
import com.raltatia.sdk.data.task.command.RescheduleTasksCommand
import com.raltatia.sdk.data.task.command.ScheduleTaskCommand
import com.raltatia.sdk.domain.schedule.Schedule

/**
 * Turns the parameters TaskServiceInternal built back into a command and runs it on the SDK's
 * executor; a bundle without EXECUTION_TYPE runs nothing.
 */
internal object TaskCommands {

    fun execute(serviceLocator: ServiceLocator, parameters: Bundle, done: () -> Unit = {}): Boolean {
        // Returns false with nothing queued when the bundle has no EXECUTION_TYPE. An unknown name
        // makes ExecutionType.valueOf throw here, outside the try below, so the exception reaches
        // the caller.
        val command = create(serviceLocator, parameters) ?: return false
        serviceLocator.executor().execute {
            try {
                command.run()
            } catch (e: Exception) {
                serviceLocator.errorReporter().reportException("Command $command failed", e)
            } finally {
                // Runs after the command ends or throws, so a JobScheduler caller always gets its
                // jobFinished.
                done()
            }
        }
        return true
    }

    private fun create(serviceLocator: ServiceLocator, parameters: Bundle): Command? {
        val executionType = parameters.getString("EXECUTION_TYPE")?.let { ExecutionType.valueOf(it) } ?: return null
        // The when is exhaustive over ExecutionType, so each new constant needs a branch here.
        return when (executionType) {
            ExecutionType.INITIALISE_SDK -> InitialiseSdkCommand(serviceLocator, parameters.getString("API_KEY") ?: "")
            ExecutionType.ENABLE_SDK -> EnableSdkCommand(serviceLocator)
            ExecutionType.DISABLE_SDK -> DisableSdkCommand(serviceLocator)
            // START_MONITORING builds the same command as INITIALISE_TASKS.
            ExecutionType.INITIALISE_TASKS, ExecutionType.START_MONITORING -> InitialiseTasksCommand(serviceLocator)
            ExecutionType.RESCHEDULE_TASKS -> RescheduleTasksCommand(serviceLocator)
            ExecutionType.POKE_SDK_AFTER_UPGRADE -> PokeTheSdkAfterAnAppUpgradeCommand(serviceLocator)
            // A bundle without TASK_ID gives 0, and one without USE_CUSTOM_TASK_PREFIX gives
            // false, as Bundle's defaults.
            ExecutionType.SCHEDULE_TASK -> ScheduleTaskCommand(
                serviceLocator,
                parameters.getLong("TASK_ID"),
                parameters.getString("TASK_TYPE") ?: "",
                parameters.getString("JOB_NAME") ?: "",
                Schedule(manualExecution = true),
                parameters.getBoolean("USE_CUSTOM_TASK_PREFIX")
            )
            // Removing the name from the task repository also stops a run that is already queued,
            // since TaskScheduler only runs a task that is still stored under its name.
            ExecutionType.STOP_TASK -> Command { serviceLocator.taskScheduler().cancel(parameters.getString("TASK_NAME") ?: "") }
            ExecutionType.STOP_MONITORING -> Command { serviceLocator.taskScheduler().cancelAll() }
            // Writes the data collection flag that Task.run checks before running any job.
            ExecutionType.SET_CONSENT -> Command { serviceLocator.dataCollectionSetting().setEnabled(parameters.getBoolean("CONSENT_GIVEN")) }
            ExecutionType.SET_APP_VISIBLE -> Command { serviceLocator.sdkState().setAppVisible(parameters.getBoolean("APP_VISIBLE")) }
        }
    }
}
