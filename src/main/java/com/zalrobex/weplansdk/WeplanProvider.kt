/*
 * Starts the SDK when the app process starts, using the early onCreate call Android makes on
 * declared providers. onCreate first calls SdkInit.restart, then does two optional steps: it
 * schedules a periodic, persisted job that runs RestartSdkJobService, and it adds an overlay
 * listener through StatsController. Each optional step has its own try/catch that reports the
 * failure to StatsController, so one failing step does not stop the other. The outer catch only
 * logs what still escapes. The data methods return fixed values.
 */
package com.zalrobex.weplansdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.init.SdkInit
import com.zalrobex.weplansdk.stats.StatsController

internal class WeplanProvider : ContentProvider() {

    override fun onCreate(): Boolean {

        Logger.Log.info("Initializing WeplanSDK from ContentProvider")

        // SdkInit.restart runs before the optional steps and outside their try, so a failure in
        // the job or listener setup cannot skip it.
        SdkInit.restart(context)

        try {
            scheduleRestartJobIfSupported()
            initOverlayListener()
        } catch (ex: Exception) {
            Logger.Log.error(ex, "Error initializing extras")
        }

        return true
    }

    private fun scheduleRestartJobIfSupported() {
        try {
            // JobScheduler exists only from Lollipop (API 21), so on older releases the method
            // returns without scheduling any job.
            if (!OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                return
            }
            scheduleRestartJob()
        } catch (ex: Exception) {
            StatsController.log("Error scheduling Sdk Restart", ex)
        }
    }

    private fun initOverlayListener() {
        try {
            StatsController.addOverlayListener()
        } catch (ex: Exception) {
            StatsController.log("Error adding overlay listener", ex)
        }

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return -1
    }

    /**
     * Returns the result code of JobScheduler.schedule (success or failure); the caller ignores
     * it, and failures only show up as exceptions.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleRestartJob(): Int {
        return context!!.run {
            val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Cancels any job with the same id first, so repeated process starts keep one restart
            // job instead of stacking schedules; the id must stay equal to the one passed to
            // JobInfo.Builder below.
            jobScheduler.cancel(270787)
            Logger.Log.info("Initialize RestartSdkJobService")

            // 15 * 60 * 1000 = 900,000 ms. Fifteen minutes is also the shortest period
            // JobScheduler honours on newer Android releases.
            val FIFTEEN_MINUTES: Long = 15 * 60 * 1000

            val job = JobInfo.Builder(
                270787,
                ComponentName(this, RestartSdkJobService::class.java)
            )

            // setPersisted(true) keeps the job across device reboots, which requires the app to
            // hold the RECEIVE_BOOT_COMPLETED permission. Any network type and no charging are
            // required to run it.
            jobScheduler.schedule(
                job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(FIFTEEN_MINUTES)
                    .setPersisted(true)
                    .setRequiresCharging(false).build()
            )
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String {
        return "weplanSdk"
    }

    private companion object
}
