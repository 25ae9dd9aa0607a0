/*
 * Small SDK helpers: a debug switch that is always false, so throwIfDebug never throws; manifest
 * meta-data lookups; the init frequency enforcer; a cached thread pool; the enabled flag kept in
 * preferences; and clearing of the scheduling preferences.
 */
package io.vallelin.locs.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.xlog.XLoggerSettings
import java.util.concurrent.Executors

/**
 * The SDK ships as a release build.
 */
fun isBuildConfigDebug(): Boolean = false

/**
 * With isBuildConfigDebug false the throwable is simply dropped; callers must handle the error
 * themselves.
 */
fun throwIfDebug(throwable: Throwable) {
    if (isBuildConfigDebug()) throw throwable
}

@JvmName("throwThisIfDebug")
fun Throwable.throwIfDebug() = throwIfDebug(this)

/**
 * Also returns true when the app has no meta-data bundle or the lookup throws.
 */
fun metaDataKeyDoesNotExist(context: Context, key: String): Boolean =
    runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.containsKey(key) != true
    }.getOrDefault(true)

fun provideXLoggerSettings(context: Context): XLoggerSettings = XLoggerSettings(debug = isBuildConfigDebug())

fun Context.provideEnqueueOneTimeSharedPrefs(): SharedPreferences =
    getSharedPreferences("XENQUEUE_ONE_TIME_SHARED_PREFS", Context.MODE_PRIVATE)

/**
 * When no settings are passed it reads the main config. The last run time is stored under INIT in
 * the one-time enqueue preferences, which clearAllWorkerSharedPrefs wipes, so the next init may
 * run at once.
 */
fun provideInitFrequencyEnforcer(context: Context, workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context)) =
    EventEnforcer(
        eventId = "INIT",
        sharedPreferences = context.provideEnqueueOneTimeSharedPrefs(),
        limitInMilliSeconds = workSettings.initFrequencyMillis
    )

object ApiHelper {
    /**
     * The key from the manifest meta-data io.vallelin.ApiKey, or "" when missing.
     */
    fun provideApiKey(context: Context): String = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("io.vallelin.ApiKey")
    }.getOrNull().orEmpty()
}

object AndroidApiHelper {
    fun isApiLevel21AndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

object ThreadUtils {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so submitted actions do not
     * wait behind one another.
     */
    private val executor = Executors.newCachedThreadPool()

    fun execute(action: () -> Unit) {
        executor.execute(action)
    }
}

object InitializationUtils {
    private const val PREFS = "vallelin.init.prefs"
    private const val ENABLED_KEY = "sdkEnabled"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * False until enableSDK has stored true.
     */
    fun sdkEnabled(context: Context): Boolean = prefs(context).getBoolean(ENABLED_KEY, false)

    /**
     * commit writes synchronously and returns whether the write succeeded, so the flag is on disk
     * before the caller continues.
     */
    fun enableSDK(context: Context) = prefs(context).edit().putBoolean(ENABLED_KEY, true).commit()

    fun disableSDK(context: Context) = prefs(context).edit().putBoolean(ENABLED_KEY, false).commit()

    /**
     * The qualified name is needed because a plain call here would resolve to this member and
     * recurse.
     */
    fun provideInitFrequencyEnforcer(context: Context, workSettings: WorkSettings) =
        io.vallelin.locs.utils.provideInitFrequencyEnforcer(context, workSettings)
}

/**
 * The shared preferences that work scheduling keeps.
 */
class SharedPrefsHolder(private val context: Context) {
    /**
     * Both files are cleared with apply, so the writes to disk happen asynchronously.
     */
    fun clearAllWorkerSharedPrefs() {
        context.getSharedPreferences("XSCHEDULING_SHARED_PREFS_FILENAME", Context.MODE_PRIVATE).edit().clear().apply()
        context.provideEnqueueOneTimeSharedPrefs().edit().clear().apply()
    }
}
