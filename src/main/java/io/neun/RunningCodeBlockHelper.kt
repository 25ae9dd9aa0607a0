/*
 * Runs codeBlock on the given Handler while the calling thread waits up to limit seconds. It then
 * calls pendingResult.finish() whether the block finished, timed out or an exception was caught.
 */
package io.neun

import android.content.BroadcastReceiver
import android.os.Handler
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.torvodor.speedanalytics.lu.Logger

class RunningCodeBlockHelper(
    private val timeoutsDao: Counter,
    private val handler: Handler,
    private val pendingResult: BroadcastReceiver.PendingResult,
    private val codeBlock: () -> (Unit)
) {

    fun runCodeBlock(isInitializationFinishedSuccessfully: Boolean) {
        try {
            // Failed initialization or a limit of zero finishes the broadcast at once without
            // running codeBlock.
            if (!isInitializationFinishedSuccessfully || timeoutsDao.limit == 0) {
                Logger.debug(
                    TAG,
                    "runningCodeTimeoutInSeconds value is ${timeoutsDao.limit} , isInitializationFinishedSuccessfully = $isInitializationFinishedSuccessfully. releasing and calling pendingResult.finish()"
                )
                pendingResult.finish()
                return
            }

            val semaphore = Semaphore(1)
            val runCodeBlockTask: () -> Unit = {
                Logger.debug(TAG, "start running code block")
                codeBlock()
                Logger.debug(TAG, "code block was finished")
                semaphore.release()
            }

            // The only permit is taken here, so the later tryAcquire blocks until the posted task
            // releases it after codeBlock returns.
            semaphore.acquire()
            handler.post(runCodeBlockTask)

            Logger.debug(
                TAG,
                "try to acquire semaphore for ${TimeUnit.SECONDS.toMillis(
                    timeoutsDao.limit.toLong()
                )} millis"
            )
            // Waits at most limit seconds, so a limit of 10 waits 10000 ms. The result is ignored,
            // so a timeout goes on to finish just like completion.
            semaphore.tryAcquire(
                TimeUnit.SECONDS.toMillis(timeoutsDao.limit.toLong()),
                TimeUnit.MILLISECONDS
            )
            Logger.debug(TAG, "releasing semaphore")
            semaphore.release()
            pendingResult.finish()

        } catch (e: Exception) {
            Logger.error(TAG, e.toString())
            pendingResult.finish()
        }
    }

    companion object {
        const val TAG = "RunningCodeBlockHelper"
    }
}
