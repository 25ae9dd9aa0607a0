/*
 * Models the permission prompts shown to the user: each variant supplies drawable, color and
 * string resource ids for display, a test of whether the grant is present, and a way to ask for
 * it. Callers obtain a variant through the companion factory, usually after turning a stored
 * integer into a PermissionEnum. Runtime permissions go through ActivityCompat. Usage-stats and
 * notification access are granted on system settings screens, so those variants watch for the
 * grant, through an app-op listener or 500 ms polling, and then relaunch the hosting activity with
 * its original extras.
 */
package com.zalrobex.weplansdk.view.permissions

import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.usecase.WeplanPermissionChecker
import com.zalrobex.weplansdk.extension.isNotificationPermissionGranted
import com.zalrobex.weplansdk.utils.PermissionUtils
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
sealed class PermissionCheck {

    /**
     * The integer value is the stable key for each kind, so entries can be reordered without
     * changing what a stored number means.
     */
    enum class PermissionEnum(val value: Int) {
        Location(0),
        Phone(1),
        UsageStats(2),
        Notification(3),
        LocationPhone(4);

        companion object {
            /**
             * Unknown numbers fall back to Location, so get(9) returns Location rather than
             * throwing.
             */
            fun get(value: Int): PermissionEnum {
                return values().firstOrNull { it.value == value } ?: Location
            }
        }
    }

    companion object {
        /**
         * Each call builds a new wrapper around the given activity; no instance is cached or
         * shared between calls.
         */
        fun get(activity: Activity, enum: PermissionEnum): PermissionCheck = when (enum) {
            PermissionEnum.Location -> Location(activity)
            PermissionEnum.Phone -> Phone(activity)
            PermissionEnum.UsageStats -> AppUsage(activity)
            PermissionEnum.Notification -> Notification(activity)
            PermissionEnum.LocationPhone -> LocationPhone(activity)
        }
    }

    abstract fun getIconResourceId(): Int

    abstract fun getBackgroundColorId(): Int

    abstract fun getPermissionTitleId(): Int

    abstract fun getPermissionDesciptionId(): Int

    abstract fun isGranted(): Boolean

    abstract fun requestGrant()

    /**
     * Variants override this to mark prompts the user may skip; the default makes a prompt
     * required.
     */
    open fun isOptional() = false

    /**
     * True only on Oreo releases below Pie, which are API levels 26 and 27.
     */
    protected fun isAndroidOreo(): Boolean {
        return OSVersionUtils.isGreaterOrEqualThanOreo() && !OSVersionUtils.isGreaterOrEqualThanPie()
    }

    /**
     * Base for variants backed by ordinary runtime permissions, which are all requested together
     * in one system dialog.
     */
    abstract class BasicPermissionActivity(
        private val activity: Activity,
        private val permissions: List<WeplanPermission>
    ) : PermissionCheck() {

        /**
         * Only asks when isGranted() is false, using the subclass override where one exists. The
         * answer is delivered to the activity's permission-result callback under request code
         * 1987.
         */
        override fun requestGrant() {
            if (!isGranted()) {
                ActivityCompat.requestPermissions(activity, permissions.map { it.value }.toTypedArray(), 1987)
            }
        }

        /**
         * Succeeds when at least one listed permission is held. For Location, holding only coarse
         * access counts as granted, and an empty list gives false.
         */
        override fun isGranted(): Boolean {
            return permissions.map {
                PermissionUtils.isPermissionGranted(activity.applicationContext, it)
            }.any { it }
        }
    }

    /**
     * Requests both location permissions and phone state in a single dialog.
     */
    class LocationPhone(private val activity: Activity): BasicPermissionActivity(
        activity = activity,
        permissions = listOf(
            WeplanPermission.ACCESS_FINE_LOCATION,
            WeplanPermission.ACCESS_COARSE_LOCATION,
            WeplanPermission.READ_PHONE_STATE
        )
    ) {

        override fun getIconResourceId(): Int = R.drawable.ic_filter_center_focus

        override fun getBackgroundColorId(): Int = R.color.permission_location

        override fun getPermissionTitleId(): Int = R.string.permission_location_title

        override fun getPermissionDesciptionId(): Int = R.string.permission_location_subtitle

        /**
         * Needs a location permission (fine or coarse) and phone state together.
         */
        override fun isGranted(): Boolean {
            val context = activity.applicationContext
            return (PermissionUtils.isPermissionGranted(context, WeplanPermission.ACCESS_FINE_LOCATION) ||
                    PermissionUtils.isPermissionGranted(context, WeplanPermission.ACCESS_COARSE_LOCATION)) &&
                    PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)
        }

    }

    /**
     * Lists coarse before fine, but order does not matter, because one granted entry is enough.
     */
    class Location(activity: Activity): BasicPermissionActivity(
        activity = activity,
        permissions = listOf(
            WeplanPermission.ACCESS_COARSE_LOCATION,
            WeplanPermission.ACCESS_FINE_LOCATION
        )
    ) {

        override fun getIconResourceId(): Int = R.drawable.ic_filter_center_focus

        override fun getBackgroundColorId(): Int = R.color.permission_location

        override fun getPermissionTitleId(): Int = R.string.permission_location_title

        override fun getPermissionDesciptionId(): Int = R.string.permission_location_subtitle

    }

    class Phone(activity: Activity): BasicPermissionActivity(
        activity = activity,
        permissions = listOf(WeplanPermission.READ_PHONE_STATE)
    ) {

        override fun getIconResourceId(): Int = R.drawable.ic_call

        override fun getBackgroundColorId(): Int = R.color.permission_phone

        override fun getPermissionTitleId(): Int = R.string.permission_phone_title

        override fun getPermissionDesciptionId(): Int = R.string.permission_phone_subtitle

        /**
         * Phone state may be skipped by the user.
         */
        override fun isOptional() = true
    }

    /**
     * Usage access cannot be granted through a dialog, so requestGrant sends the user to a
     * settings screen and listens for the app-op change.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class AppUsage(private val activity: Activity): PermissionCheck() {

        override fun getIconResourceId(): Int = R.drawable.ic_adb

        override fun getBackgroundColorId(): Int = R.color.permission_usage_stats

        override fun getPermissionTitleId(): Int = R.string.permission_usage_stats_title

        override fun getPermissionDesciptionId(): Int = R.string.market_share_content

        /**
         * Each call registers the same listener instance, because it comes from a lazy value.
         * Below Lollipop it only opens the settings request, without watching.
         */
        override fun requestGrant() {
            if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                // The watcher is registered before opening the settings screen, so a grant made
                // there is noticed while the app is in the background. It is removed when the
                // activity is destroyed, so it does not keep the activity alive.
                getAppOpsManager().startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        activity.application.packageName, getOnOpChangeListener())
                (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) getAppOpsManager().stopWatchingMode(getOnOpChangeListener())
                })
            }
            // The settings screen opens after the watcher is in place.
            WeplanPermissionChecker.requestPermission(activity, WeplanPermission.USAGE_STATS)
        }

        override fun isGranted(): Boolean {
            return UsageStatsPermission(activity).isGranted()
        }

        /**
         * The system service is looked up once, on first use.
         */
        private val appOpsManagerLazy = lazy { activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager }
        private fun getAppOpsManager(): AppOpsManager = appOpsManagerLazy.value

        /**
         * Lazy so that starting and stopping the watch use the identical listener object, which
         * stopWatchingMode needs to find it.
         */
        private val onOpChangeLazy = lazy {
            object : AppOpsManager.OnOpChangedListener {
                /**
                 * Called for changes to the watched op. Nothing happens until the grant is really
                 * present, so a revoke or an unrelated change leaves the watch running.
                 */
                override fun onOpChanged(op: String?, packageName: String?) {
                    if (isGranted()) {
                        val intent = Intent(activity, activity.javaClass)
                        // CLEAR_TOP brings the existing activity back above the settings screen,
                        // and the copied extras keep the state it was started with.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity.intent.extras?.let { intent.putExtras(it) }
                        activity.startActivity(intent)
                        // Stop watching
                        getAppOpsManager().stopWatchingMode(this)
                    }
                }
            }
        }
        private fun getOnOpChangeListener(): AppOpsManager.OnOpChangedListener = onOpChangeLazy.value

        override fun isOptional() = true

    }

    /**
     * Notification access is also granted in settings. No change callback is used here; a
     * background task polls instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class Notification(private val activity: Activity): PermissionCheck() {

        /**
         * Non-null exactly while a monitoring session is running; it is reset to null to allow a
         * later restart.
         */
        private var executor: ScheduledExecutorService? = null
        private val monitorTask = MonitorTask()

        override fun getIconResourceId(): Int = R.drawable.ic_chat_bubble_outline

        override fun getBackgroundColorId(): Int = R.color.permission_notification

        override fun getPermissionTitleId(): Int = R.string.permission_notification_title

        override fun getPermissionDesciptionId(): Int = R.string.permission_notification_subtitle

        /**
         * Polling starts before the settings screen opens, so a grant made quickly is not missed.
         */
        override fun requestGrant() {
            startMonitoring()
            WeplanPermissionChecker.requestPermission(activity, WeplanPermission.NOTIFICATION)
        }

        override fun isGranted(): Boolean {
            return activity.isNotificationPermissionGranted()
        }

        /**
         * Notification access is required only on API 26–27 and optional on every other version.
         */
        override fun isOptional() = !isAndroidOreo()

        private fun startMonitoring() {
            // A second request while polling is active reuses the running executor instead of
            // starting another one.
            if (executor == null) {
                Logger.Log.info("Start monitoring Notification Permission")
                monitorTask.resetCount()
                executor = Executors.newSingleThreadScheduledExecutor()
                // Zero initial delay, so the first check runs immediately; after that the task
                // runs every 500 ms on the executor's single thread.
                executor?.scheduleAtFixedRate(monitorTask, 0, 500, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * Usually called from inside MonitorTask on the executor thread. shutdown() stops any
         * later periodic runs.
         */
        private fun stopMonitoring() {
            executor?.let {
                Logger.Log.info("Stop monitoring Notification Permission")
                it.shutdown()
            }
            executor = null
        }

        /**
         * Extends TimerTask but is used only as a Runnable by the scheduled executor.
         */
        private inner class MonitorTask: TimerTask() {

            private var checkCount = 0
            private val maxChecks = 240

            fun resetCount() {
                checkCount = 0
            }

            /**
             * Run k starts with checkCount equal to k, at about 0.5k seconds. Without a grant,
             * polling stops at run 241, roughly 120.5 seconds after start.
             */
            override fun run() {
                Logger.Log.info("Checking Notification Permission")
                if (isGranted()) {
                    // Same relaunch as AppUsage: the activity comes back to the front with its
                    // original extras.
                    val intent = Intent(activity, activity.javaClass)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.intent.extras?.let { intent.putExtras(it) }
                    activity.startActivity(intent)
                    stopMonitoring()
                } else if (checkCount > maxChecks) {
                    stopMonitoring()
                }
                // Still increments after stopping; startMonitoring resets it before the next
                // session.
                checkCount++
            }
        }
    }
}
