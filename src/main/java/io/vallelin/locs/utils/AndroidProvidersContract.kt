/*
 * Supplies the consent network with device data: the freshest last known coordinates, the
 * advertising id and the installation id. A failure in either of the first two becomes null.
 */
package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.locs.common.utils.InstallationIdUtils

/**
 * The device's last known place, its advertising id and the installation id.
 */
class AndroidProvidersContract(private val context: Context) : ProvidersContract {

    @SuppressLint("MissingPermission")
    override fun provideCoordinates(): Pair<Double, Double>? = runCatching {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Among the enabled providers it keeps the fix with the largest time; for example, fixes
        // at time 1000 and 5000 give the 5000 one.
        locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { it.latitude to it.longitude }
    }.getOrNull()

    /**
     * getAdvertisingIdInfo blocks and throws on the main thread; every failure yields null.
     */
    override fun provideGaid(): String? = runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context).id }.getOrNull()

    override fun provideInstallationId(): String =
        InstallationIdUtils.currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(context)
}
