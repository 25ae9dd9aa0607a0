/*
 * Resets and rebuilds task state in a fixed order: clear the cache, reset the data collection
 * state, execute every task, refresh the config, initialise the task scheduler, then reschedule
 * from the config repository.
 */
package com.raltatia.sdk.data.task.command

import com.raltatia.BaseTask
import com.raltatia.Command
import com.raltatia.ServiceLocator

class InitialiseTasksCommand internal constructor(private val serviceLocator: ServiceLocator) : Command {

    override fun run() {
        serviceLocator.let {
            it.cache().clear()
            it.dataCollectionState().reset()
            it.tasks().forEach(BaseTask::execute)
            it.configInitialiser().updateConfig()
            it.taskScheduler().initialise()
            it.configRepository().reschedule()
        }
    }
}
