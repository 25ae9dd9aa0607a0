package io.vallelin.consent.android.ui

import android.app.Activity
import android.content.Intent

import io.vallelin.consent.android.startActivityForActionViewUri
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.utils.logging.xLog

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlin.jvm.JvmStatic

/**
 * Helper class for shared consent dialog [Activity]s.
 *
 */
@Sources
object ConsentDialogHelper {

    /**
     * Automatically send [ConsentType.CONSENTED] case via [ConsentDialogContract.config]
     * and trigger [resultCallback] when complete.
     */
    @JvmStatic
    fun accept(
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) { submitConsent(ConsentType.CONSENTED, consentDialogContract, resultCallback) }

    /**
     * Automatically send [ConsentType.NON_CONSENT] case via [ConsentDialogContract.config]
     * and trigger [resultCallback] when complete.
     */
    @JvmStatic
    fun decline(
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) { submitConsent(ConsentType.NON_CONSENT, consentDialogContract, resultCallback) }

    /**
     * Launches an action to view the "Do Not Sell" [url]
     */

    @JvmStatic
    fun launchDoNotSellUrl(activity: Activity, url: String) = sendToUrl(activity, url)

    /**
     * Launches an action to view the "Publisher Privacy" [url]
     */
    @JvmStatic
    fun launchPrivacyUrl(activity: Activity, url: String) = sendToUrl(activity, url)

    /**
     * Launches an action to view [url], or the ads privacy settings
     * when [url] is `null`. Failures are logged.
     */

    @JvmStatic
    fun launchSettingsOrUrl(activity: Activity, url: String?) {
        // A throw from startActivity, such as ActivityNotFoundException when nothing handles the
        // settings action, is caught and only logged.
        runCatching {
            // sendToUrl returns Unit, never null, so the settings intent starts only when url is
            // null.
            url?.let { sendToUrl(activity, it) }
                ?: activity.startActivity(
                    Intent("com.google.android.gms.settings.ADS_PRIVACY")
                )
        }.onFailure { xLog.d(it) }
    }

    /**
     * Launches an action to view the url provided, otherwise, if an
     * exception occurs it will be ignored.
     */
    @JvmStatic
    fun sendToUrl(activity: Activity, url: String) {
        // Failures here are swallowed without logging, unlike launchSettingsOrUrl.
        runCatching {
            activity.startActivityForActionViewUri(url)
        }
    }

    /**
     * Gets [RecommendedUiInfoResult] based on [ConsentDialogContract]
     * and its [ConsentDialogContract.config] properties.
     */
    suspend fun getRecommendedUiElementsResult(
        dialog: ConsentDialogContract
    ): RecommendedUiInfoResult = ConsentNetworkService.getCachedRecommendedUiElementsOrNull() ?: suspendCoroutine {
        // A cached result skips the network call. The continuation may be resumed only once, so a
        // callback that fires twice throws IllegalStateException.
        dialog.config.androidValleLinConsentContract.getRecommendedUiInfo(ResultCallback { result -> it.resume(result) })
    }

    /**
     * Submit [consentType] consent based on [ConsentDialogContract.config] properties
     * and [ConsentDialogContract.uiMetadataList] via listener and trigger [resultCallback]
     * when complete.
     */
    fun submitConsent(
        consentType: ConsentType,
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        // A null uiMetadataList is sent as an empty list, so consent is still submitted with no
        // metadata.
        consentDialogContract.config.androidValleLinConsentContract.submitConsent(
            consentDialogContract.uiMetadataList ?: emptyList(),
            consentType,
            resultCallback
        )
    }
}
