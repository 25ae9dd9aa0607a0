package com.raltatia

/**
 * One SDK command; TaskSdkService and JobSchedulerTaskExecutorService run it off the main thread.
 */
fun interface Command {
    fun run()
}
