/*
 * Service that attaches the application to the SDK's components and hands the extras of each start
 * intent to TaskCommands. createIntent builds that intent from a bundle.
 */
package com.raltatia.sdk.data.task

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.raltatia.SdkComponents

/** Runs the SDK's commands in the ":raltatia_sdk" process. */
class TaskSdkService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SdkComponents.attach(application)
        // An intent without extras runs nothing. START_NOT_STICKY asks the system not to recreate
        // the service after killing it.
        intent?.extras?.let { TaskCommands.execute(SdkComponents.serviceLocator, it) }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder = Binder()

    companion object {
        fun createIntent(context: Context, bundle: Bundle): Intent =
            Intent(context, TaskSdkService::class.java).putExtras(bundle)
    }
}
