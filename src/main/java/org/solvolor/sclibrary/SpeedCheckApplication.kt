package org.solvolor.sclibrary

import android.app.Application
import org.torvodor.support.SpeedCheckStartup

/** The application: runs the startup items of every process of the app. */
open class SpeedCheckApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SpeedCheckStartup().generalApplicationStartupItems(this)
    }
}
