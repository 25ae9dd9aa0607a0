/*
 * Executes every task, then has the task scheduler reschedule all of them and the config
 * repository reschedule its own work. Unlike InitialiseTasksCommand, it clears no cache or state.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.BaseTask
import com.raltatia.Command
import com.raltatia.ServiceLocator

class RescheduleTasksCommand internal constructor(private val serviceLocator: ServiceLocator) : Command {

    override fun run() {
        serviceLocator.let {
            it.tasks().forEach(BaseTask::execute)
            it.taskScheduler().rescheduleAll()
            it.configRepository().reschedule()
        }
    }
}
