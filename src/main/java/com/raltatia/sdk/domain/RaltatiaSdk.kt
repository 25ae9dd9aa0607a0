/*
 * Public entry points for the SDK: starting it, reading the client ID, turning data collection on
 * or off, checking which process is running, and asking for the current user to be forgotten. Each
 * method first gives the application context to the shared service locator and only then reads any
 * repository from it. The data-collection choice is saved through dataCollectionSetting and also
 * passed to TaskServiceInternal. Actually starting or stopping tasks is handed to
 * RaltatiaSdkInternal.
 */
package com.raltatia.sdk.domain

import android.app.Application
import android.content.Context
import com.raltatia.ApiConfig
import com.raltatia.AppVersion
import com.raltatia.ForgetUserTask
import com.raltatia.RightToBeForgottenApi
import com.raltatia.SdkComponents
import com.raltatia.sdk.data.rtbf.RightToBeForgottenListener
import com.raltatia.sdk.data.task.TaskServiceInternal

object RaltatiaSdk {
    private const val TAG = "RaltatiaSdk"

    @JvmStatic
    fun initialise(context: Context, clientKey: String) =
        RaltatiaSdkInternal.initialiseInternal(context, clientKey)

    @JvmStatic
    fun getClientId(context: Context) = with(SdkComponents.serviceLocator) {
        // Every method here calls setApplication before any other locator lookup; the cast fails
        // if applicationContext is not an Application.
        setApplication(context.applicationContext as Application)
        deviceIdRepository().getDeviceIdTime()
    }

    @JvmStatic
    fun stopDataCollection(context: Context) {
        with(SdkComponents.serviceLocator) {
            setApplication(context.applicationContext as Application)
            // Returning early when collection is already off means nothing is saved or stopped a
            // second time.
            if (!dataCollectionEnabled(context)) {
                return
            }
            dataCollectionSetting().setEnabled(false)
            TaskServiceInternal.updateCollectionConsent(context, false)
            RaltatiaSdkInternal.stopDataCollection(context)
        }
    }

    @JvmStatic
    fun startDataCollection(context: Context) {
        with(SdkComponents.serviceLocator) {
            setApplication(context.applicationContext as Application)
            RaltatiaSdkInternal.isSdkEnabled

            // This is the same check as in stopDataCollection, reversed: if collection is already
            // on, the method saves nothing and starts nothing.
            if (dataCollectionEnabled(context)) {
                return
            }
            dataCollectionSetting().setEnabled(true)
            TaskServiceInternal.updateCollectionConsent(context, true)

            // The consent is saved either way. Tasks start here only if the initialised flag is
            // already set in this process and the SDK state reports enabled.
            if (RaltatiaSdkInternal.isInitialised().get() && RaltatiaSdkInternal.isSdkEnabled) {
                RaltatiaSdkInternal.startDataCollection(context)
            }
        }
    }

    @JvmStatic
    fun dataCollectionEnabled(context: Context) = with(SdkComponents.serviceLocator) {
        setApplication(context.applicationContext as Application)
        dataCollectionSetting().isEnabled()
    }

    @JvmStatic
    fun isSdkProcess(context: Context): Boolean = with(SdkComponents.serviceLocator) {
        setApplication(context.applicationContext as Application)
        val processInfo = processInfo()
        // The SDK process name is the main process name plus ":raltatia_sdk", for example
        // "com.example.app:raltatia_sdk".
        return@with processInfo.getCurrentProcessName() == processInfo.getMainProcessName() + ":" + "raltatia_sdk"
    }

    @JvmStatic
    fun requestToForgetCurrentUser(context: Context, listener: RightToBeForgottenListener) {
        val application = context.applicationContext as Application
        val serviceLocator = SdkComponents.serviceLocator
        with(serviceLocator) {
            setApplication(application)
            val clientId = serviceLocator.deviceIdRepository().getDeviceIdTime()
            val appPackageName = context.packageName
            val appVersionCode = AppVersion.versionCode(context)
            // The API client is built only once and stored on the locator, so later forget
            // requests reuse the same instance and its executor.
            val _rightToBeForgottenApi = this.rightToBeForgottenApi ?: RightToBeForgottenApi(
                executor(), apiConfigRepository()
            ).also { this.rightToBeForgottenApi = it }

            // Missing API config values are sent as empty strings
            val apiConfig: ApiConfig? = _rightToBeForgottenApi.apiConfigRepository.getApiConfig()
            val apiUrl = apiConfig?.apiUrl ?: ""
            val apiClientId = apiConfig?.clientId ?: ""
            val clientSecret = apiConfig?.clientSecret ?: ""
            val message = "forgetUser() called with: \napiUrl = [" + apiUrl + "]\ndeviceIdTime = [" + clientId +
                "]\nclientId = [" + apiClientId + "], \npackageName = [" + appPackageName +
                "], \nappVersionCode = [" + appVersionCode + "], \nsdkVersionCode = [" + getVersionCode() +
                "], \nlistener = [" + listener + "]"
            // The request runs on the API's executor, and this method returns without waiting for
            // the result.
            _rightToBeForgottenApi.executor.execute(
                ForgetUserTask(
                    _rightToBeForgottenApi, clientId, apiClientId, clientSecret, appPackageName,
                    appVersionCode, getVersionCode(), apiUrl, listener
                )
            )
        }
        // Collection stops as soon as the request is queued, before its outcome is known.
        stopDataCollection(context)
    }

    @JvmStatic
    fun getVersionCode(): String {
        // This string goes with each forget request as the SDK version code.
        return "78.5.11"
    }
}
