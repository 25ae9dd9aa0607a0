/*
 * Tracks Wi-Fi connectivity as a StateGate. isOpen asks ConnectivityManager whether the active
 * network uses Wi-Fi transport. close() unregisters and then re-registers a Wi-Fi NetworkRequest
 * whose matches are delivered as broadcasts to WifiConnectedReceiver. open() only unregisters.
 * Both calls share one cached PendingIntent, which is what lets a later unregister find the
 * earlier registration.
 */
package io.neun

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.WifiConnectedReceiver

internal class ConnectivityWifiMonitor(
    private val context: Context
) : StateGate {

    override val isOpen: Boolean?
        @RequiresApi(Build.VERSION_CODES.M)
        get() {
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                // Gives three results: true on Wi-Fi, false when there are no capabilities (for
                // example no active network) or no Wi-Fi transport, and null only when an
                // exception was caught and logged.
                return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            } catch (e: Exception) {
                Logger.error("WifiConnectionHelper", e.message.toString())
            }
            return null
        }

    private var pendingIntent: PendingIntent? = null

    val pendingIntentFlags: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT


    /**
     * Unregisters the Wi-Fi network callback.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun open() {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.unregisterNetworkCallback(getPendingIntent())
        } catch (e: Exception) {
            Logger.debug(
                "AndroidConnectivityWrapper",
                "cannot unregister NetworkCallback - ${e.message}"
            )
        }
    }

    /**
     * Re-registers the Wi-Fi network callback.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun close() {
        // Clears any earlier registration of the same PendingIntent first; a failure there is only
        // logged, so registration still goes ahead.
        open()

        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivityManager?.registerNetworkCallback(
                createNetworkRequest(),
                getPendingIntent()
            )
        } catch (ex: Exception) {
            Logger.debug(
                "AndroidConnectivityWrapper",
                "cannot register NetworkCallback - ${ex.message}"
            )
        }
    }

    fun getPendingIntent(): PendingIntent {
        // Built once and cached, so every open and close call passes the same PendingIntent object
        // to ConnectivityManager.
        return pendingIntent ?: PendingIntent.getBroadcast(
            context,
            11948,
            Intent(context, WifiConnectedReceiver::class.java),
            pendingIntentFlags
        ).also {
            pendingIntent = it
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun createNetworkRequest(): NetworkRequest {
        // Matches only networks that have Wi-Fi transport; no other capabilities are required.
        return NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
    }
}
