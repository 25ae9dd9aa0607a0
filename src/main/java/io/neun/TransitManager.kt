/*
 * Decides whether the device is in transit by comparing a new location with earlier stored
 * locations through one shared SpeedCalculator. As a side effect it sets the location fetcher's
 * mode to TRANSIT or REGULAR. isInTransit either checks one given entity or first calls
 * loadRecentLocations, which filters the database's locations by time window and by shouldStore.
 * Each speed query reads the result of the latest calculate call, so calculate must run first for
 * each entity.
 */
package io.neun

import android.location.Location
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.LcsDatabase
import org.torvodor.speedanalytics.lu.db.entities.LastLocationEntity

class TransitManager(@JvmField val config: Config) {

    /**
     * Built once from Config and reused for every comparison; each calculate call overwrites its
     * results.
     */
    @JvmField
    val speedCalculator: SpeedCalculator = SpeedCalculator(
        config.lastLocationConverter,
        config.maxValidTimeBetweenLocations
    )

    /**
     * Returns true as soon as one in-window location shows transit speed.
     * numOfLocationsThatAreEnough matters only when the scan meets a location outside the transit
     * time limit.
     */
    fun isInTransit(
        location: Location,
        lastLocationToCheck: LastLocationEntity? = null,
        numOfLocationsThatAreEnough: Int = 3
    ): Boolean {
        var wereOldLocations = false
        var numOfTransitLocations = 0

        val prevLocations: ArrayList<LastLocationEntity> = if (lastLocationToCheck != null) {
            arrayListOf(lastLocationToCheck)
        } else {
            loadRecentLocations(location)
        }

        // With no usable locations the method falls through, sets REGULAR and returns true.
        if (prevLocations.isEmpty()) {
            Logger.debug(TAG, "No previous location that is accurate enough is stored.")
        } else {
            Logger.debug(TAG, "Start checking for transit")
            for (entity in prevLocations) {
                speedCalculator.calculate(location, entity)
                Logger.debug(
                    TAG, "speedForTransit = "
                            + speedCalculator.speedForTransit()
                            + " , actual avgSpeed = "
                            + speedCalculator.avgSpeed()
                            + " , time between locations in seconds = "
                            + speedCalculator.timeBetweenSeconds()
                )
                if (speedCalculator.isWithinTransitTimeLimit()) {
                    if (speedCalculator.isTransitSpeed) {
                        config.locationFetcherManager.mode = LocationFetcherManager.Mode.TRANSIT
                        return true
                    }
                    // Counts in-window locations that did not reach transit speed; the early
                    // return below uses this count.
                    wereOldLocations = true
                    numOfTransitLocations++
                } else {
                    Logger.debug(TAG, "next locations are too old. stop checking list")
                    if (wereOldLocations) {
                        config.locationFetcherManager.mode = LocationFetcherManager.Mode.REGULAR
                    }
                    // With the default of 3, two in-window entries followed by an older one give 2
                    // >= 2, so true; a single in-window entry gives false. If the first entry is
                    // already too old, the mode stays unchanged and the result is false.
                    return numOfTransitLocations >= numOfLocationsThatAreEnough - 1
                }
            }
        }

        // Reached when every entry is within the window and none shows transit speed, or when the
        // list is empty.
        config.locationFetcherManager.mode = LocationFetcherManager.Mode.REGULAR

        return true
    }

    /**
     * Scans stored locations in the order the DAO returns them and stops at the first one outside
     * the time limit, so only a leading run is considered; of that run, only entries passing
     * shouldStore are kept.
     */
    fun loadRecentLocations(location: Location): ArrayList<LastLocationEntity> {
        val prevRecentLocationsFromDb: Iterable<LastLocationEntity> =
            config.dbObj.getLocationDao().all
        val validLocations: ArrayList<LastLocationEntity> = ArrayList<LastLocationEntity>()

        var index = 0
        for (entity in prevRecentLocationsFromDb) {
            speedCalculator.calculate(location, entity)
            if (!speedCalculator.isWithinTimeLimit()) {
                Logger.debug(
                    TAG, "index = "
                        + index + " , "
                            + "time between locations in seconds =  "
                            + speedCalculator.timeBetweenSeconds()
                            + " - locations are too old. stop checking"
                )
                break
            } else if (speedCalculator.shouldStore()) {
                validLocations.add(entity)
                Logger.debug(
                    TAG, "index = "
                        + index + " , "
                            + "ADD TO DB"
                            + " - "
                            + "time between locations in seconds =  "
                            + speedCalculator.timeBetweenSeconds()
                            + " , "
                            + "distance between locations = "
                            + speedCalculator.distanceBetweenLocations() + ", " + "avgSpeed = " + speedCalculator.avgSpeed()
                )
            } else {
                Logger.debug(
                    TAG, "index = "
                        + index + " , "
                            + "time between locations in seconds =  "
                            + speedCalculator.timeBetweenSeconds()
                            + " , "
                            + "distance between locations = "
                            + speedCalculator.distanceBetweenLocations() + ", " + "avgSpeed = " + speedCalculator.avgSpeed()
                )
            }
            // index is used only in the log messages.
            index++
        }
        return validLocations
    }

    /**
     * maxValidTimeBetweenLocations goes to the SpeedCalculator at construction.
     */
    class Config(
        val dbObj: LcsDatabase,
        val lastLocationConverter: LastLocationConverter,
        val locationFetcherManager: LocationFetcherManager,
        val maxValidTimeBetweenLocations: Int
    )

    companion object {
        private const val TAG = "TransitManager"
    }
}
