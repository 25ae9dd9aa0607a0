package org.torvodor.speedanalytics.lu.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.neun.AndroidLoginDao
import io.neun.Initializer
import io.neun.LoginHelper
import io.neun.LoginManager
import io.neun.OneTimeWorkScheduler
import io.neun.ServiceLocator
import io.neun.WorkScheduler

/**
 * Logs in at the SDK back end (periodically and once after setup); with a token, it starts the
 * upload of the stored events.
 */
class LoginWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        if (!Initializer.waitForInitialization(applicationContext)) return Result.retry()
        val config = ServiceLocator.httpClientConfig() ?: return Result.retry()
        val storage = ServiceLocator.storageAccessor()
        val loginManager = LoginManager(config.client, AndroidLoginDao(storage), storage)
        LoginHelper(LoginHelper.LoginConfig(loginManager)).login()
        if (loginManager.token() == null) return Result.retry()
        OneTimeWorkScheduler.schedule(WorkScheduler(applicationContext), DataUploadWorker::class.java, true, true, 0)
        return Result.success()
    }
}
