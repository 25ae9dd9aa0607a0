package org.solvolor.sclibrary

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.neun.R
import org.torvodor.general.GetAttributes
import org.torvodor.support.RequestPermissionsResult
import org.torvodor.support.SpeedCheckStartup

/**
 * The start: hosts the navigation graph of the screens and runs the main-activity startup items.
 * The speed check screen's view model is shared through this activity's view model store.
 */
class MainActivity : AppCompatActivity() {

    /** The speed check screen while it is shown; it registers itself from onCreateView. */
    var speedcheckFragment: Fragment? = null
        private set

    lateinit var navController: NavController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme picked in the startup popup; without one, the manifest's, which follows the night mode of Settings.
        GetAttributes().setTheme(this, "System")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        bottomNavigation.setOnItemSelectedListener { item ->
            if (navController.currentDestination?.id != item.itemId) {
                // Each tab starts from the speed check screen, so back leads there.
                navController.popBackStack(R.id.speedcheckFragment, false)
                if (item.itemId != R.id.speedcheckFragment) navController.navigate(item.itemId)
            }
            true
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            // The activity's app bar shows the label until the screen sets up its own toolbar (ToolbarHelper hides
            // this one), which takes the activity's title.
            title = destination.label
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar).apply { visibility = View.VISIBLE })
            supportActionBar?.title = destination.label
            bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }
        SpeedCheckStartup().generalMainActivityStartupItems(this, savedInstanceState == null, supportActionBar)
    }

    fun setSpeedcheckFragment(fragment: Fragment) {
        speedcheckFragment = fragment
    }

    override fun onSupportNavigateUp(): Boolean = navController.navigateUp() || super.onSupportNavigateUp()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        RequestPermissionsResult().onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        SpeedCheckStartup.onMainActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        SpeedCheckStartup.onMainActivityPause(this)
    }

    override fun onDestroy() {
        SpeedCheckStartup.onMainActivityOnDestroy(this)
        super.onDestroy()
    }
}
