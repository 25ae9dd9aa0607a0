/*
 * Exposes the library's public API as a singleton that holds no state of its own and hands every
 * call to AndroidValleLinImpl, either directly or through another method of this object. Callback
 * methods deliver their outcome through a ResultCallback, while the nested Coroutines object
 * offers suspend versions that return the result instead. The deprecated enable and deactivate
 * methods route into initialize, isEnabled and shutdownAndDisable. The nested Debug object
 * implements DebugContract for faking a consent location. @JvmStatic on the top-level methods lets
 * Java callers invoke them as static methods of AndroidValleLin.
 */
package io.vallelin.locs.initialize

import android.content.Context

import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.locs.annotations.Sources
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.debug.DebugResult
import io.vallelin.locs.work.workers.init.ShutdownCallback

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

@Sources
object AndroidValleLin {

    /**
     * The listener is handed straight to AndroidValleLinImpl; it is taken off again through
     * removeAndroidValleLinStatusCallback or removeAllAndroidValleLinStatusCallbacks below.
     */
    @JvmStatic
    fun addAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) = AndroidValleLinImpl.addAndroidValleLinStatusCallback(callback)

    /**
     * Passes an empty ShutdownCallback, so the shutdown outcome is dropped. WARNING level keeps
     * existing callers compiling, and ReplaceWith offers them the suggested rewrite.
     */
    @Deprecated("Poorly named, please use AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {}).",
            replaceWith = ReplaceWith("AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {})"), level = DeprecationLevel.WARNING)
    @JvmStatic
    fun deactivateAndDisable(context: Context) = shutdownAndDisable(context, ShutdownCallback {})

    @Deprecated("Poorly named, please use AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {}).",
            replaceWith = ReplaceWith("AndroidValleLin.shutdownAndDisable(context, ShutdownCallback {})"), level = DeprecationLevel.WARNING)
    /**
     * Being internal, this overload can only be called from inside this module; unlike the public
     * one, it lets the caller receive the shutdown status.
     */
    @JvmStatic
    internal fun deactivateAndDisable(context: Context, shutdownCallback: ShutdownCallback) = shutdownAndDisable(context, shutdownCallback)

    /**
     * Still calls AndroidValleLinImpl.enable on its own without initializing anything; the
     * deprecation message points callers to initialize instead.
     */
    @Deprecated("This is no longer necessary. Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
            replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"), level = DeprecationLevel.WARNING)
    @JvmStatic
    fun enable(context: Context) = AndroidValleLinImpl.enable(context)

    /**
     * Behaves exactly like initialize(context) with its default no-op callback, so the
     * InitializationResult is discarded.
     */
    @Deprecated("This is no longer necessary. Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
            replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"), level = DeprecationLevel.WARNING)
    @JvmStatic
    fun enableAndInitialize(context: Context) = initialize(context)

    /**
     * The answer arrives through resultCallback rather than as a return value;
     * Coroutines.getCurrentJurisdictionInfo is the suspending counterpart.
     */
    @JvmStatic
    fun getCurrentJurisdictionInfo(context: Context,
                                   resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) {
        AndroidValleLinImpl.getCurrentJurisdictionInfo(context, resultCallback)
    }

    /**
     * GetInitializationStatus is delivered to the callback here, while
     * Coroutines.getInitializationStatus returns the same type directly.
     */
    @JvmStatic
    fun getInitializationStatus(context: Context,
                                getInitializationStatusCallback: ResultCallback<GetInitializationStatus>) {

        AndroidValleLinImpl.getInitializationStatus(context, getInitializationStatusCallback)
    }

    @JvmStatic
    fun getRecommendedUiInfo(context: Context,
                             resultCallback: ResultCallback<RecommendedUiInfoResult>) {

        AndroidValleLinImpl.getRecommendedUiInfo(context, resultCallback)
    }

    @JvmStatic
    fun getUserConsentStatuses(context: Context,
                               resultCallback: ResultCallback<ConsentStatusesResult>) {

        AndroidValleLinImpl.getUserConsentStatuses(context, resultCallback)
    }

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context,
                   initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}) {
        AndroidValleLinImpl.initialize(context, initializationCallback)
    }

    @Deprecated("This is no longer necessary. Instead, please use AndroidValleLin.initialize() to both enable and initialize.",
            replaceWith = ReplaceWith("AndroidValleLin.initialize(context)"), level = DeprecationLevel.WARNING)
    /**
     * Checks isEnabled first. When it returns false, nothing is started and nothing is reported
     * back. When it returns true, initialize runs with its no-op callback, so the outcome is never
     * seen by the caller either way.
     */
    @JvmStatic
    fun initializeIfEnabled(context: Context) {
        if (isEnabled(context)) {
            initialize(context)
        }
    }

    @JvmStatic
    fun isEnabled(context: Context) = AndroidValleLinImpl.isEnabled(context)

    /**
     * Returns whatever AndroidValleLinImpl.needsUserConsent returns, while the consent answer
     * itself goes to resultCallback; uiMetadataList is passed on unchanged.
     */
    @JvmStatic
    fun needsUserConsent(context: Context,
                         uiMetadataList: List<UiMetadataContract>,
                         resultCallback: ResultCallback<NeedsConsentResult>) =
            AndroidValleLinImpl.needsUserConsent(context, uiMetadataList, resultCallback)

    @JvmStatic
    fun onRequestPermissionsResult(context: Context,
                                   permissions: Array<String>,
                                   grantResults: IntArray,
                                   initializationCallback: ResultCallback<InitializationResult> = ResultCallback {}) {
        AndroidValleLinImpl.onRequestPermissionsResult(context, permissions, grantResults, initializationCallback)
    }

    @JvmStatic
    fun removeAllAndroidValleLinStatusCallbacks() = AndroidValleLinImpl.removeAllAndroidValleLinStatusCallbacks()

    @JvmStatic
    fun removeAndroidValleLinStatusCallback(callback: AndroidValleLinStatusCallback) =
            AndroidValleLinImpl.removeAndroidValleLinStatusCallback(callback)

    /**
     * Both deprecated deactivateAndDisable overloads land here before the call reaches
     * AndroidValleLinImpl.
     */
    @JvmStatic
    fun shutdownAndDisable(context: Context, callback: ShutdownCallback) {
        AndroidValleLinImpl.shutdownAndDisable(context, callback)
    }

    /**
     * shownUiMetadataList and consentType pass through unchanged, and the outcome is delivered to
     * resultCallback.
     */
    @JvmStatic
    fun submitConsent(context: Context,
                      shownUiMetadataList: List<UiMetadataContract>,
                      consentType: ConsentType,
                      resultCallback: ResultCallback<SubmitConsentResult>) =
            AndroidValleLinImpl.submitConsent(context, shownUiMetadataList, consentType, resultCallback)


    /**
     * Suspend counterparts of the callback methods. Each one must be called from a coroutine and
     * returns its result instead of taking a ResultCallback.
     */
    object Coroutines {

        suspend fun getCurrentJurisdictionInfo(context: Context): CurrentJurisdictionInfoResult =
                AndroidValleLinImpl.getCurrentJurisdictionInfo(context)

        suspend fun getInitializationStatus(context: Context): GetInitializationStatus =
                AndroidValleLinImpl.getInitializationStatus(context)

        suspend fun getRecommendedUiInfo(context: Context): RecommendedUiInfoResult =
                AndroidValleLinImpl.getRecommendedUiInfo(context)

        suspend fun getUserConsentStatuses(context: Context): ConsentStatusesResult =
                AndroidValleLinImpl.getUserConsentStatuses(context)

        suspend fun initialize(context: Context): InitializationResult {
            return AndroidValleLinImpl.initialize(context)
        }

        suspend fun needsUserConsent(context: Context,
                                     uiMetadataList: List<UiMetadataContract>): NeedsConsentResult =
                AndroidValleLinImpl.needsUserConsent(context, uiMetadataList)

        // Returns the ShutdownCallback.Status directly, where the top-level version delivers it to
        // a ShutdownCallback.
        suspend fun shutdownAndDisable(context: Context): ShutdownCallback.Status =
                AndroidValleLinImpl.shutdownAndDisable(context)

        suspend fun submitConsent(context: Context,
                                  shownUiMetadataList: List<UiMetadataContract>,
                                  consentType: ConsentType): SubmitConsentResult =
                AndroidValleLinImpl.submitConsent(context, shownUiMetadataList, consentType)
    }

    /**
     * DebugContract fixes the three-argument fakeConsentLocationWithCoordinates signature that
     * this object must override.
     */
    object Debug: DebugContract {

        /**
         * Convenience overload that supplies a no-op callback, so the DebugResult is discarded;
         * the AndroidValleLin return value from the override is still passed back for chaining.
         */
        fun fakeConsentLocationWithCoordinates(context: Context,
                                               debugCoordinates: DebugCoordinates) =
                fakeConsentLocationWithCoordinates(context, debugCoordinates, ResultCallback {})


        /**
         * Returns AndroidValleLin so further calls can be chained.
         */
        override fun fakeConsentLocationWithCoordinates(context: Context,
                                               debugCoordinates: DebugCoordinates,
                                               resultCallback: ResultCallback<DebugResult>): AndroidValleLin =
                AndroidValleLinImpl.Debug.fakeConsentLocationWithCoordinates(context, debugCoordinates, resultCallback)


    }
}
