/*
 * Builds the user's API calls. FirehoseUserLoginApiCalls receives the connection settings, the
 * network-info and credential suppliers, and a Wi-Fi check bound to the given context. The check
 * is passed as a lambda, so the connection is read at each use rather than once at construction.
 */
package com.zalrobex.user.repository.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

class UserLoginApiCallFactory {
    companion object {
        /**
         * The user's calls go to the SDK's API; the SIM records go to Firehose while on Wi-Fi.
         */
        fun get(
            context: Context,
            baseUrl: String,
            interceptorsProvider: InterceptorsProvider,
            clientId: String,
            getNetworkInfo: () -> NetworkInfoReadable,
            getAmazonCredentialCallback: () -> AmazonCredential
        ): UserLoginApiCalls = FirehoseUserLoginApiCalls(
            baseUrl = baseUrl,
            interceptorsProvider = interceptorsProvider,
            clientId = clientId,
            isWifiOn = { context.isOnWifi() },
            getFirehoseCredential = getAmazonCredentialCallback,
            getNetworkInfo = getNetworkInfo
        )

        /**
         * True only when the active network reports the Wi-Fi transport. A missing connectivity
         * service, no active network or no capabilities each give false.
         */
        private fun Context.isOnWifi(): Boolean {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return connectivityManager?.let { manager ->
                manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            } ?: false
        }
    }
}
