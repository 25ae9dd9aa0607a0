package com.zalrobex.weplansdk

import android.os.Looper
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.repository.datasource.sqlite.UserDatabaseHelper
import com.zalrobex.weplansdk.domain.controller.event.trigger.EventTriggerProviderSingleton
import com.zalrobex.weplansdk.domain.controller.kpi.KpiControllerProviderSingleton
import com.zalrobex.weplansdk.extension.ServiceManagerSingleton
import com.zalrobex.weplansdk.repository.RepositoryInjectorSingleton
import com.zalrobex.weplansdk.repository.alarm.AlarmProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.EventDetectorProviderSingleton
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.usecase.UsecaseInjectorSingleton
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.solvolor.sclibrary.MainActivityStart

/** The SDK keeps its singletons for the process; each test has an application of its own, so each starts a new "process". */
object WeplanSdkProcess {
    fun forgetSingletons() {
        listOf(ServiceManagerSingleton::class.java to "serviceManager", SdkDatabaseHelper::class.java to "instance",
            UserDatabaseHelper::class.java to "instance", EventDetectorProviderSingleton::class.java to "provider",
            KpiControllerProviderSingleton::class.java to "kpiProvider", RepositoryInjectorSingleton::class.java to "repositoryInjector",
            UsecaseInjectorSingleton::class.java to "usecaseInjector", AlarmProviderSingleton::class.java to "provider",
            SyncPolicyProviderSingleton::class.java to "instance", EventTriggerProviderSingleton::class.java to "cachedProvider"
        ).forEach { it.first.getDeclaredField(it.second).apply { isAccessible = true }.set(null, null) }
    }

    /** A new "process" whose SDK back end, the manifest's `weplan_api_url`, is the local server. */
    fun withLocalServer() {
        forgetSingletons()
        MainActivityStart.pointBackEndsAtLocalServer(RuntimeEnvironment.getApplication())
    }

    /**
     * Lets the SDK's background work, what it posts to the main thread and its calls to the local server run out
     * in this test (nothing new for 300 ms), so none reaches the next.
     */
    fun settle() {
        val async = Class.forName("com.zalrobex.utils.async.AsyncKt").getDeclaredField("asyncExecutor")
            .apply { isAccessible = true }.get(null) as java.util.concurrent.ThreadPoolExecutor
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        var quietSince = System.currentTimeMillis()
        var requests = LocalServer.received.size
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (async.activeCount > 0 || !main.isIdle || LocalServer.received.size != requests) {
                quietSince = System.currentTimeMillis()
                requests = LocalServer.received.size
            }
            main.idle()
            Thread.sleep(20)
        }
    }

    /** The account the SDK's repositories store their rows under: account 1, device 3, the given line plan. */
    fun account(relationLinePlanId: Int) = object : AccountExtraDataReadable {
        override val weplanAccountId = 1
        override val relationLinePlanId = relationLinePlanId
        override val relationWeplanDeviceId = 3
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
