/*
 * Builds the SDK's Retrofit API caller, using a base URL read from the host app's manifest
 * meta-data.
 */
package com.zalrobex.weplansdk.repository.api

import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.caller.retrofit.RetrofitSdkDataApiCalls

internal class SdkDataApiCallFactory {
    companion object {
        /** The manifest meta-data that holds the base URL of the SDK's back end. */
        const val API_URL_META_DATA = "weplan_api_url"

        fun get(context: Context): SdkDataApiCalls = RetrofitSdkDataApiCalls(getApiUrl(context))

        /**
         * When the manifest has no meta-data bundle or no such key, the result is an empty string
         * rather than null, and it is passed on unchanged.
         */
        fun getApiUrl(context: Context): String = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(API_URL_META_DATA).orEmpty()
    }
}
