package org.solvolor.sclibrary.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import io.neun.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Hosts the app's navigation graph in an AppCompatActivity, starting at one screen of it. */
object ScreenHost {
    fun start(destination: Int): Pair<AppCompatActivity, NavController> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppThemeLight)
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.main_navigation)
        graph.setStartDestination(destination)
        host.navController.graph = graph
        ShadowLooper.idleMainLooper()
        return activity to host.navController
    }

    fun fragment(activity: AppCompatActivity) =
        activity.supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
}
