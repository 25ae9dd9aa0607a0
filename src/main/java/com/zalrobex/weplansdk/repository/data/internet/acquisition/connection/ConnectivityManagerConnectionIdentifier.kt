package com.zalrobex.weplansdk.repository.data.internet.acquisition.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zalrobex.weplansdk.domain.controller.data.net.Connection

/**
 * Reads the type of the active data connection: Wi-Fi, mobile (roaming when the network is not
 * the home one) or UNKNOWN when there is none.
 */
class ConnectivityManagerConnectionIdentifier(private val context: Context) {

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun getConnectionType(): Connection {
        val capabilities = connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
            ?: return Connection.UNKNOWN
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Connection.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)) Connection.MOBILE else Connection.ROAMING
            else -> Connection.UNKNOWN
        }
    }
}
