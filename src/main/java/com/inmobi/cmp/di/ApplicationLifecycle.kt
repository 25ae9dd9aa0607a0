package com.inmobi.cmp.di

/** Told when the app comes to the foreground and when it leaves it. */
interface ApplicationLifecycleCallback {
    fun onApplicationStarted()

    fun onApplicationStopped()
}

/** Whether the app is in the foreground, shared by every StartLifecycleCallbacks. */
object ApplicationLifecycleHelper {
    var isApplicationStarted = false
}
