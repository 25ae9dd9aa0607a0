package com.raltatia

import android.app.ActivityManager
import android.app.Application
import android.os.Build
import android.os.Process

/** Names of the running and the main process; the SDK runs in the main one and in ":raltatia_sdk". */
class ProcessInfo(private val application: Application) {

    fun getCurrentProcessName(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()
        else application.getSystemService(ActivityManager::class.java)?.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }?.processName

    fun getMainProcessName(): String = application.applicationInfo.processName ?: application.packageName

    fun canInitialise(): Boolean {
        val current = getCurrentProcessName()
        return current == getMainProcessName() || current == getMainProcessName() + ":raltatia_sdk"
    }
}
