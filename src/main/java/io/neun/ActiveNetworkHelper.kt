/*
 * Static wrapper returning ConnectivityManager.activeNetwork, marked as needing API 23 (M) or
 * later; it yields null when no network is active.
 */
package io.neun

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
object ActiveNetworkHelper {

    @JvmStatic
    fun getActiveNetwork(connectivityManager: ConnectivityManager): Network? {
        return connectivityManager.activeNetwork
    }
}
