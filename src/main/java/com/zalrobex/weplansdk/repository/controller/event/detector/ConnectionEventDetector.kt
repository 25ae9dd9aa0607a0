/*
 * Watches connectivity and Wi-Fi network-state broadcasts and publishes the Connection when it
 * changes. Each broadcast asks ConnectivityManagerConnectionIdentifier for the connection type
 * instead of reading the intent, so both actions follow the same path. lastConnection holds the
 * previous result, and start resets it to UNKNOWN so the first known connection after start is
 * always published.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.data.internet.acquisition.connection.ConnectivityManagerConnectionIdentifier

internal class ConnectionEventDetector(private val context: Context) : EventDetector<Connection>() {

    private val dataConnectionIdentifier by lazy { ConnectivityManagerConnectionIdentifier(context) }
    private var lastConnection: Connection = Connection.UNKNOWN

    private val connectionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val connection = dataConnectionIdentifier.getConnectionType()

            if (connection.isUnknown().not() && isConnectionChanged(connection)) {
                updateStatus(connection)
            }

            lastConnection = connection
        }
    }

    private fun isConnectionChanged(connection: Connection) = lastConnection != connection

    /**
     * Queries the identifier live instead of returning lastConnection.
     */
    override fun getCurrentData(): Connection? = dataConnectionIdentifier.getConnectionType()

    override fun start() {
        lastConnection = Connection.UNKNOWN

        val filter = IntentFilter().apply {
            // CONNECTIVITY_ACTION is deprecated on newer platforms, hence the suppression.
            @Suppress("DEPRECATION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }

        context.registerReceiver(connectionReceiver, filter)
    }

    override fun stop() {
        context.unregisterReceiver(connectionReceiver)
    }
}
