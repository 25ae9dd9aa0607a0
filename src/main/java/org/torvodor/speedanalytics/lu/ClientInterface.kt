/*
 * Exposes static entry points that pass client calls into the library's initializer and stored
 * settings. setup starts initialization only when the current process name matches the
 * application's default process, and first adds a logcat printer if logging is enabled. Location
 * consent and user id updates branch on Initializer.isInitialized(). When it is true, the change
 * is posted to the ServiceLocator handler thread and written only if it differs from the current
 * value. Otherwise the value is handed to Initializer. The ad id methods do nothing, and setup and
 * the update methods log exceptions instead of throwing them to the caller.
 */
package org.torvodor.speedanalytics.lu

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Process
import androidx.annotation.Keep
import io.neun.AndroidLocationConsentDao
import io.neun.AppLifecycleObserver
import io.neun.Initializer
import io.neun.LcsPropertiesUtils
import io.neun.LogCatLogPrinter
import io.neun.LogGuard
import io.neun.ServiceLocator
import io.neun.SessionSettings

/**
 * This class is the interface between the client and the library public members
 *
 */
@Keep
class ClientInterface {
    companion object {
        const val TAG = "ClientInterface"

        @Keep
        @JvmStatic
        fun disableAdIdCollection() {
            // No-op
        }

        @Keep
        @JvmStatic
        fun disableLocationCollection() {
            updateLocationCollection(false)
        }

        @Keep
        @JvmStatic
        fun enableAdIdCollection() {
            // No-op
        }

        @Keep
        @JvmStatic
        fun enableLocationCollection() {
            updateLocationCollection(true)
        }

        @Keep
        @JvmStatic
        fun identify(providerUserId: String) {
            updateProviderUserId(providerUserId)
        }

        /**
         * Checks whether the timezone is valid for the given country code.
         */
        @Keep
        @JvmStatic
        fun isTimezoneValid(countryCode: String): Boolean =
                LcsPropertiesUtils.instance.isTimezoneValid(countryCode)

        /**
         * The starting point for the library. It kicks off the library initialization on the main process.
         *
         * @param context the app context
         * @param clientId client id key
         * @param secretKey client secret key
         */
        @Keep
        @JvmStatic
        fun setup(context: Context, clientId: String, secretKey: String) {
            // Any exception thrown synchronously from the process lookups, logger setup or the
            // start of initialization is logged here, so setup does not throw to the caller.
            try {
                val defaultProcessName = defaultProcessName(context)
                val currentProcessName = currentProcessName(context)
                Logger.debug(TAG, "default process name = $defaultProcessName , " +
                        "current process name = $currentProcessName")
                // A failed lookup makes the names differ, because an empty default name never
                // equals a null or real current name, so setup then does nothing. A secondary
                // process whose name carries a suffix after the package name is also skipped.
                if (defaultProcessName == currentProcessName) {
                    // The lookup by printer name keeps a repeated setup call from registering a
                    // second logcat printer under that name.
                    if (LcsPropertiesUtils.instance.isLogEnabled(context) &&
                            Logger.getLogPrinter("LogCatLogPrinter") == null) {
                        Logger.addLogPrinter(LogCatLogPrinter(LogLevel.DEBUG))
                    }
                    Logger.debug(TAG, "Running on main process. Launching init")
                    LogGuard.instance.guard()
                    // guard is called once before initialization starts and is passed again as the
                    // completion action that initializeLcs receives.
                    startInitialization(context, clientId, secretKey) { LogGuard.instance.guard() }
                } else {
                    Logger.debug(TAG, "Not running on main process. Doing nothing")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Caught exception during `setup`. Exception:\n$e")
            }
        }

        /**
         * Reads processName from the app's ApplicationInfo. If that lookup throws, it falls back
         * to an empty string, which can never match a real process name in setup.
         */
        fun defaultProcessName(context: Context): String {
            val defaultProcessName = try {
                context.packageManager.getApplicationInfo(context.packageName, 0).processName
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to get default process name. returning an empty string. " +
                        "Exception: $e")
                ""
            }
            return defaultProcessName
        }

        /**
         * Matches Process.myPid() against the running app processes. It returns null when the list
         * is null, when no entry has this pid, or when the lookup throws.
         */
        fun currentProcessName(context: Context): String? {
            try {
                val myPid = Process.myPid()
                val processes =
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                            .runningAppProcesses ?: return null
                return processes.firstOrNull { it.pid == myPid }?.processName
            } catch (e: Exception) {
                Logger.error(TAG, "Failed to get process name. returning null. Exception: $e")
            }
            return null
        }

        fun startInitialization(context: Context, clientId: String,
                                secretKey: String, completionAction: () -> Unit) {
            Logger.debug(TAG, "calling initializeLcs from setup")
            Initializer().initializeLcs(context, clientId, secretKey, "setup",
                    completionAction)
        }

        /**
         * Before initialization finishes, the consent value is only given to Initializer.
         * Afterwards it is applied asynchronously on the handler thread, so the caller gets no
         * result and failures inside the posted block are only logged.
         */
        fun updateLocationCollection(hasLocationCollectionConsent: Boolean) {
            Logger.debug(TAG, "updateLocationCollection was called. " +
                    " hasLocationCollectionConsent = $hasLocationCollectionConsent")
            try {
                if (Initializer.isInitialized()) {
                    Logger.debug(TAG, "Initialization process finished successfully - can run " +
                            "updateLocationCollection status")

                    // A new Handler is made on each call but shares the handler thread's looper,
                    // so updates run off the caller's thread in the order they were posted.
                    val handler = Handler(ServiceLocator.handlerThread().looper)
                    handler.post {
                        try {
                            ServiceLocator.let { appConfig ->
                                val androidLocationConsentDao =
                                        AndroidLocationConsentDao(appConfig.storageAccessor())
                                // Storage and the SDK state refresh happen only on a change. For
                                // example, if isAvailable() returns true and
                                // disableLocationCollection passes false, false is stored and the
                                // state is refreshed. A second disable call then finds false and
                                // does nothing.
                                if (androidLocationConsentDao.isAvailable() !=
                                        hasLocationCollectionConsent) {
                                    androidLocationConsentDao.storeLocationConsent(
                                            hasLocationCollectionConsent)
                                    // isInForeground is true exactly when the lifecycle observer
                                    // holds a UI start time.
                                    appConfig.appStateTracker().refreshSdkState(
                                            isInForeground = AppLifecycleObserver.lastForegroundTimestamp() > 0)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.error(TAG, "Got error at - updateLocationCollection - $e")
                        }
                    }
                } else {
                    Initializer.setShouldRunLocationCollection(hasLocationCollectionConsent)
                    Logger.debug(TAG, "updateLocationCollection was called but initialization is " +
                            "in progress. Storing value for init")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Got error at - updateLocationCollection - $e")
            }
        }

        /**
         * Follows the same pattern as updateLocationCollection: the id is applied on the handler
         * thread once initialization is done, and before that it is handed to Initializer.
         */
        fun updateProviderUserId(providerUserId: String) {
            Logger.debug(TAG, "updateProviderUserId was called. providerUserId = $providerUserId")
            try {
                if (Initializer.isInitialized()) {
                    val handler = Handler(ServiceLocator.handlerThread().looper)
                    handler.post {
                        try {
                            val sessionSettings = ServiceLocator.storageAccessor().let {
                                SessionSettings(it)
                            }

                            // The save is skipped when the stored user id already equals the given
                            // one, so repeated identify calls with the same id write nothing.
                            if (sessionSettings.userId != providerUserId) {
                                sessionSettings.saveUserId(providerUserId)
                            }
                        } catch (e: Exception) {
                            Logger.error(TAG, "Got error at - updateProviderUserId pre Handler " +
                                    "- $e")
                        }
                    }
                } else {
                    Initializer.setProviderUserId(providerUserId)
                    Logger.debug(TAG, "updateProviderUserId was called but initialization is in " +
                            "progress. Storing value for init")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Got error at - updateProviderUserId post handler - $e")
            }
        }
    }
}
