package org.solvolor.sclibrary

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.content.FileProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.inmobi.cmp.data.storage.SharedStorageKeys
import io.neun.R
import io.vallelin.locs.utils.MainConfigUtil
import java.lang.reflect.Method
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.solvolor.sclibrary.ui.speedcheck.SpeedcheckFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test fun startShowsTheSpeedCheckScreenAndTheTabsOpenTheOtherScreens() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.speedcheckFragment, activity.navController.currentDestination?.id)
        assertTrue(activity.speedcheckFragment is SpeedcheckFragment)
        assertNotNull(activity.findViewById(R.id.graphLayout))

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.historyFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.historyFragment, activity.navController.currentDestination?.id)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.speedcheckFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.speedcheckFragment, activity.navController.currentDestination?.id)
    }

    @Test fun eachTabShowsOneBarWithTheLabelOfItsScreen() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun shownBars(view: View): List<Toolbar> =
            if (view is Toolbar) listOf(view).filter { it.isShown } else (view as? ViewGroup)?.children?.flatMap { shownBars(it) }?.toList().orEmpty()
        // Settings, which has no toolbar of its own, after a screen that hid the activity's.
        for (tab in listOf(R.id.historyFragment, R.id.monitorFragment, R.id.toolsFragment, R.id.settingsFragment, R.id.speedcheckFragment)) {
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(activity.navController.graph.findNode(tab)!!.label), shownBars(activity.window.decorView).map { it.title })
        }
    }

    @Test fun firstStartWithoutConsentOpensTheConsentScreen() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.consentDestination, activity.navController.currentDestination?.id)
    }
}

/**
 * The program's application on the device of the start command and the tests (robolectric.properties): its back ends
 * point at the local server before it starts, as a device's settings are there before the program runs.
 */
class StartCommandApplication : SpeedCheckApplication(), TestLifecycleApplication {
    override fun onCreate() {
        MainActivityStart.pointBackEndsAtLocalServer(this)
        // As a device starts the process: named after the package, the manifest's content providers created first, each
        // anew (a test without this application may leave what they keep).
        forgetProcess()
        applicationInfo.processName = packageName
        ShadowApplication.setProcessName(packageName)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            @Suppress("UNCHECKED_CAST") Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    /**
     * The process ends with the test: its WorkManager's work is cancelled, what runs of it ends (10 s at most), then
     * its threads once idle; the next test finds nothing that the process kept of its start, nor its server.
     */
    override fun afterTest(method: Method) {
        if (WorkManager.isInitialized()) WorkManagerImpl.getInstance(this).run {
            cancelAllWork().result.get()
            val pools = listOf(configuration.executor, configuration.taskExecutor).map { it as ThreadPoolExecutor }
            val end = System.currentTimeMillis() + 10_000
            while (pools.any { it.activeCount > 0 || it.queue.isNotEmpty() } && System.currentTimeMillis() < end) Thread.sleep(20)
            pools.forEach { it.setKeepAliveTime(1, TimeUnit.SECONDS); it.allowCoreThreadTimeOut(true) }
        }
        forgetProcess()
        LocalServer.stop()
    }

    /**
     * What a process keeps of its start, which a new one starts without: WorkManager and the startup components' record
     * of it, the process lifecycle's count of started and resumed activities, the file provider's paths.
     */
    private fun forgetProcess() {
        listOf(WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance",
            AppInitializer::class.java to "sInstance").forEach {
            it.first.getDeclaredField(it.second).apply { isAccessible = true }.set(null, null)
        }
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach {
            ProcessLifecycleOwner::class.java.getDeclaredField(it.key).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), it.value)
        }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}

/** What a device has before the program starts: a Wi-Fi network and the local server as its back end. */
object MainActivityStart {
    fun prepare(context: Context, consentGiven: Boolean) {
        pointBackEndsAtLocalServer(context)
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)
        val wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        if (consentGiven) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).commit()
            // The Settings switch mirrors it, as ConsentHelper leaves it.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("datacollection", true).commit()
        }
    }

    /**
     * Starts the local server and points every back end that the code names at it, each through its own setting:
     * the app's API, speed-test servers and external-IP lookup, the consent screens, the location and measurement
     * SDKs' preferences, and the manifest meta-data of the network-statistics and analytics SDKs.
     */
    fun pointBackEndsAtLocalServer(context: Context) {
        LocalServer.start()
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("dURL", LocalServer.url("/speedtest/files/")).putString("dFilename", "2MB.bin")
            .putString("pURL", LocalServer.url("/speedtest/files/")).putString("uURL", LocalServer.url("/speedtest/upload"))
            .putString("apiURL", LocalServer.url()).putString("externalIPURL", LocalServer.url("/older/isp")).commit()
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString(SharedStorageKeys.BASE_URL.value, LocalServer.url("/cmp/")).commit()
        context.getSharedPreferences(MainConfigUtil.MAIN_CONFIG_PREFS, Context.MODE_PRIVATE).edit()
            .putString(MainConfigUtil.MAIN_CONFIG_KEY, "{\"baseUrl\":\"${LocalServer.url("/vallelin/")}\"}").commit()
        context.getSharedPreferences("raltatia_sdk", Context.MODE_PRIVATE).edit()
            .putString("api_url", LocalServer.url("/raltatia")).commit()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData.apply {
            putString("weplan_api_url", LocalServer.url("/weplan/"))
            putString("lcs_base_url", LocalServer.url("/lcs/api"))
        }
    }
}
