/*
 * Compares SDK_INT with Build.VERSION_CODES on every call and keeps no state.
 */
package com.zalrobex.user.utils

import android.os.Build

/**
 * Each check is true when the device runs that Android version or a later one.
 */
object OSVersionUtils {
    /**
     * The lowest check here, so a device below JELLY_BEAN_MR1 gets false from every function.
     */
    fun isGreaterOrEqualThanJellyBeanMR1() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    fun isGreaterOrEqualThanJellyBeanMR2() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    fun isGreaterOrEqualThanKitkat() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    fun isGreaterOrEqualThanLollipop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    fun isGreaterOrEqualThanMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    /**
     * The same N boundary that TelephonyPhoneSimSubscriptionDataSource checks inline before making
     * per-subscription TelephonyManagers.
     */
    fun isGreaterOrEqualThanNougat() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    fun isGreaterOrEqualThanOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    fun isGreaterOrEqualThanPie() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
