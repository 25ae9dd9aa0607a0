package io.vallelin.utils.android

import android.os.Build

/** The SDK's API-level checks: true when the device runs that API level or a later one. */
object Utils {
    fun is18AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    fun is21AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    fun is23AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    fun is26AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
