package org.torvodor.speedanalytics.lu.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.neun.AndroidLoginDao
import io.neun.Initializer
import io.neun.LoginManager
import io.neun.ServiceLocator
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Sends the stored events to the back end in batches, with the token of the last login.
 */
class DataUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        if (!Initializer.waitForInitialization(applicationContext)) return Result.retry()
        val config = ServiceLocator.httpClientConfig() ?: return Result.retry()
        val uploader = ServiceLocator.dataUploader() ?: return Result.retry()
        val storage = ServiceLocator.storageAccessor()
        val client = config.client
        val token = LoginManager(client, AndroidLoginDao(storage), storage).token() ?: return Result.retry()
        val done = CountDownLatch(1)
        var failed = false
        ServiceLocator.handlerThread().let { android.os.Handler(it.looper) }.post {
            uploader.upload(client, token) { error ->
                failed = error != null
                done.countDown()
            }
        }
        if (!done.await(2, TimeUnit.MINUTES) || failed) return Result.retry()
        return Result.success()
    }
}
