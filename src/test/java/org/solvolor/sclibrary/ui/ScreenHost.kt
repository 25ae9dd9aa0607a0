package org.solvolor.sclibrary.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import io.neun.R
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider

/** Hosts the app's navigation graph in an AppCompatActivity, starting at one screen of it. */
object ScreenHost {
    fun start(destination: Int): Pair<AppCompatActivity, NavController> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppThemeLight)
        // As in MainActivity: the activity's own toolbar above the screens, which theirs replace.
        val content = android.widget.LinearLayout(activity).apply { orientation = android.widget.LinearLayout.VERTICAL }
        content.addView(androidx.appcompat.widget.Toolbar(activity).apply { id = R.id.toolbar })
        content.addView(android.widget.FrameLayout(activity).apply { id = R.id.nav_host_fragment }, android.widget.LinearLayout.LayoutParams(-1, -1))
        activity.setContentView(content)
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.main_navigation)
        graph.setStartDestination(destination)
        // Screens of other parts that are not built yet open as blank fragments.
        graph.forEach { node ->
            if (node is FragmentNavigator.Destination && runCatching { Class.forName(node.className) }.isFailure) {
                node.setClassName(androidx.fragment.app.Fragment::class.java.name)
            }
        }
        host.navController.graph = graph
        ShadowLooper.idleMainLooper()
        return activity to host.navController
    }

    /** Runs Room's and LiveData's background work at once on the calling thread. */
    fun runArchTasksNow() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    /** Forgets the database of an earlier test's application (both generations' handles to it). */
    fun resetDatabase() {
        org.torvodor.database.DatabaseSingleton::class.java.getDeclaredField("speedTestDatabase").run { isAccessible = true; set(null, null) }
        val field = SpeedTestDatabaseProvider::class.java.getDeclaredField("database")
        field.isAccessible = true
        (field.get(SpeedTestDatabaseProvider) as? androidx.room.RoomDatabase)?.close()
        field.set(SpeedTestDatabaseProvider, null)
        ArchTaskExecutor.getInstance().setDelegate(null)
    }
}
