package io.vallelin.locs.initialize.lifecycle

/** Told when the app's process is created and enters the foreground or background. */
interface LifecycleListener {
    fun onCreated()
    fun onEnteredForeground()
    fun onEnteredBackground()
}
