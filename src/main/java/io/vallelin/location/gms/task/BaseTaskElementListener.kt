package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task

import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.xLog

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.channels.Channel

/**
 * Each instance times out its tasks after 30 seconds by default and carries a buffered channel of
 * elements.
 */
abstract class BaseTaskElementListener<TASK_RESULT, ELEMENT>(
    override val taskTimeout: Duration = Duration(30, TimeUnit.SECONDS),
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED)
) : BaseChannelElementListener<ELEMENT>(),
    TaskContract<TASK_RESULT> {

    /**
     * The channel scope is cancelled whether removal succeeds, fails or throws, so listening
     * always stops even when removal goes wrong.
     */
    suspend fun finishTask() {
        val result = kotlin.runCatching {
            val task = provideRemovalTask()

            // wait for task completion and return result.
            awaitTaskResult(task, taskTimeout)
        }
        result.onSuccess {
            xLog.i("Success finishing task, will cancelChannelScope, task_result = $it")
            cancelChannelScope()
        }
        result.onFailure {
            xLog.d("Failure finishing task, will still cancelChannelScope, throwable =$it")
            cancelChannelScope()
        }
        // rethrow the failure once the channel scope has been cancelled
        result.getOrThrow()
    }

    /**
     * Listening starts only after the request task completes. A failed request cancels the channel
     * scope instead, so no listener is left waiting.
     */
    suspend fun startTask() {
        val result = kotlin.runCatching {
            val task = provideRequestTask()

            // wait for task completion and return result.
            awaitTaskResult(task, taskTimeout)
        }
        result.onSuccess {
            listenToChannel()
        }
        result.onFailure {
            xLog.d(it)
            cancelChannelScope()
        }
        // rethrow the failure once the channel scope has been cancelled
        result.getOrThrow()
    }

}
