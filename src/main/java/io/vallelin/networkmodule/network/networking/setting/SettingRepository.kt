/*
 * Fetches the SDK settings string from the back end and stores each emitted value in shared
 * preferences under ENCODED_SETTINGS_KEY before subscribers receive it.
 */
package io.vallelin.networkmodule.network.networking.setting

import io.reactivex.Observable
import io.vallelin.networkmodule.network.api.NetworkApi
import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * Downloads the SDK settings (Base64-encoded JSON) and keeps the last ones received.
 */
class SettingRepository(private val api: NetworkApi, private val sharedPreferences: SharedPreferences) {

    /**
     * doOnNext runs per emitted item, so nothing is fetched or saved until the returned Observable
     * is subscribed.
     */
    fun getEncodedSdkSettings(): Observable<String> =
        api.getEncodedSdkSettings().doOnNext {
            sharedPreferences.edit().putString(ENCODED_SETTINGS_KEY, it).commit()
        }

    companion object {
        const val ENCODED_SETTINGS_KEY = "vallelin.encodedSdkSettings"
    }
}
