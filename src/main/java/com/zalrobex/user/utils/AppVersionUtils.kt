/*
 * Reads the running app's version code, version name and package name, getting the version values
 * from the package manager's entry for the app's own package and logging each result.
 */
package com.zalrobex.user.utils

import android.content.Context
import android.content.pm.PackageManager

import com.zalrobex.utils.logger.Logger

object AppVersionUtils {

    fun getAppVersion(context: Context): Int {
        var result = 0
        // If the lookup of the app's own package fails, the error is logged and 0 is returned.
        try {
            result = context.packageManager
                .getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.Log.error(e, "Error getAppVersion")
        }
        Logger.Log.debug("getAppVersion: %s", result)
        return result
    }

    fun getAppVersionName(context: Context): String {
        var result = ""
        // On a failed lookup this returns an empty string.
        try {
            result = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.Log.error(e, "Error getAppVersionName")
        }
        Logger.Log.debug("getAppVersionName: %s", result)
        return result
    }

    fun getAppPackage(context: Context): String {
        return context.packageName
    }
}
