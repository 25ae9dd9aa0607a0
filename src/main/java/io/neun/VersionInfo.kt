package io.neun

import android.content.Context

class VersionInfo {
    /** The installed app's version name, null when the package is not found. */
    fun getVersionName(context: Context): String? = PackageVersion().getVersionInfo(context).second
}
