/*
 * Turns the transport flags of the active network into a VPN status string and exposes it as
 * LiveData for the VPN screen.
 */
package io.neun

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Tells whether this device's active network runs through a VPN, read once when the screen opens.
 */
class VPNViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Runs once, while the view model is built, so later network changes do not update the text.
     * When no capabilities come back, vpn is false and vpn_not_connected is shown.
     */
    private val _text = MutableLiveData<String>().apply {
        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        val vpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        value = application.getString(if (vpn) R.string.vpn_connected else R.string.vpn_not_connected)
    }
    val text: LiveData<String> = _text
}
