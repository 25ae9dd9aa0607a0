/*
 * Sends the app package, version and Android API level once per distinct combination. canSync
 * compares a pipe-joined key of the current values with the key stored after the last successful
 * send. sync stores the key only on success, so a failed send is retried the next time canSync is
 * asked.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import android.os.Build
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Sends the versions the SDK runs on (the host app's and Android's) whenever they differ from the
 * ones last sent.
 */
class VersionsSynchronizer(private val context: Context) : KpiSync {

    override var syncPolicy: SyncPolicy = AnySyncPolicy()

    class Versions(val appPackage: String, val appVersionName: String, val appVersionCode: Long, val osVersion: Int)

    private val preferences by lazy { context.getRepositoryInjector().preferencesManager }

    private fun current(): Versions {
        // Flags 0 fetch only basic package info for the host app's own package.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from Android P; earlier versions widen the int versionCode.
        @Suppress("DEPRECATION")
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        // A null versionName becomes an empty string, so the key never contains null.
        return Versions(context.packageName, info.versionName ?: "", code, Build.VERSION.SDK_INT)
    }

    /**
     * For package app.pkg, version 1.2 and code 12 on API 33, the key is app.pkg|1.2|12|33.
     */
    private fun Versions.key() = "$appPackage|$appVersionName|$appVersionCode|$osVersion"

    override fun canSync(): Boolean = super.canSync() && preferences.getStringPreference(SENT_KEY) != current().key()

    override fun sync() {
        val versions = current()
        context.getRepositoryInjector().sdkDataApiCalls.sendVersions(listOf(versions))
            .listening(object : WrapperApi.ApiResponse<EmptyDataResponse> {
                override fun onSuccessfulResponse(response: EmptyDataResponse?) {
                    preferences.saveStringPreference(SENT_KEY, versions.key())
                }

                // Errors are left unhandled, so the stored key stays as it was.
                override fun onError(code: Int, message: String?) {}
            }).inBackground()
    }

    private companion object {
        const val SENT_KEY = "VersionsSent"
    }
}
