/*
 * Reads the app's own version code and name from the package manager, and returns -1 and null when
 * the package is not found.
 */
package io.neun

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class PackageVersion {
    fun getVersionInfo(context: Context): Pair<Long, String?> {
        val pm = context.packageManager
        val pn = context.packageName
        val (versionCode, versionName) = try {
            val pi = pm.getPackageInfo(pn, PackageManager.GET_META_DATA)
            // From API 28 the code is read as the long version code; older versions widen the int
            // versionCode.
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pi.versionCode.toLong()
            }

            code to pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1L to null
        }
        return versionCode to versionName
    }
}
