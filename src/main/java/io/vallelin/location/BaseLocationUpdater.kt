/*
 * Turns location updates from xLocationProvider into elements sent through the inherited task
 * listener. The two provide...Task overrides build the register and unregister tasks, and
 * startLocationUpdates and stopLocationUpdates delegate to the inherited startTask and finishTask.
 * Each batch that reaches xLocationCallback is split into single locations before sending.
 */
package io.vallelin.location

import android.location.Location
import android.os.Looper
import com.google.android.gms.tasks.Task
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.location.gms.task.BaseTaskElementListener
import io.vallelin.utils.core.coroutines.base.Element
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.getXLog
import java.util.concurrent.TimeUnit

/**
 * The timeout defaults to 20 seconds and is passed to the base listener.
 */
abstract class BaseLocationUpdater(
    override val locationRequest: XLocationRequest,
    timeout: Duration = Duration(20, TimeUnit.SECONDS)

) : BaseTaskElementListener<Void, Location?>(timeout), LocationUpdaterContract {


    /**
     * LocationCallback implementation in order to offer updates.
     */
    final override val xLocationCallback = object : XLocationCallback {

        override suspend fun onLocationAvailability(locationAvailability: XLocationAvailability) {
            // Availability changes are only logged and send nothing.
            getXLog().d("locationAvailability = $locationAvailability")
        }

        override suspend fun onLocationResult(result: XLocationResult) {
            val list = result.allLocations()
            getXLog().i("will send locations $list")

            list.forEach {
                getXLog().i("will sendElement $it")
                // Each location is wrapped and sent on its own, so a batch of three locations
                // gives three sends in list order.
                sendElementSafely(Element(it))
            }
        }
    }


    /**
     * Requests location updates, delivered on the main looper.
     */
    override suspend fun provideRequestTask(): Task<Void> {
        // Callbacks arrive on the main looper, whatever thread calls this.
        return xLocationProvider.requestLocationUpdates(
            locationRequest, Looper.getMainLooper()
        )
    }

    /**
     * Removes location updates.
     */
    override suspend fun provideRemovalTask(): Task<Void> {
        return xLocationProvider.removeLocationUpdates()
    }

    /**
     * Starts listening for location updates.
     */
    override suspend fun startLocationUpdates() {
        startTask()
    }

    /**
     * Stops providing location updates.
     */
    override suspend fun stopLocationUpdates() {
        finishTask()
    }

}
