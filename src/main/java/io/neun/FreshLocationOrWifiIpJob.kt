/*
 * Job that finishes successfully when the location cache holds a fresh location or the public IP
 * store holds a fresh timestamp, and ends with an error otherwise. execute runs the base Job2 step
 * first, then evaluates both checks using freshness limits from config(). Either way it records
 * the start time and operation, sets the status and notifies the listener with the job name; on
 * error it also passes a message.
 */
package io.neun

import org.json.JSONException
import org.json.JSONObject

/**
 * Checks whether either a recent location or a recent public IP is available, and ends with an
 * error if neither is.
 */
class FreshLocationOrWifiIpJob(
    val cacheKey: Clock,
    val locationChecker: LocationRepository,
    val publicIpStore: PublicIpStore,
    jobParams: JobParams
) : Job2(jobParams) {

    /**
     * Name passed to the listener and returned by name(), taken from the matching TaskAction
     * constant.
     */
    val jobName: String = TaskAction.FRESH_LOCATION_OR_WIFI_IP.name

    override fun execute(startTime: Long, operation: String, location: String, stopOnFailure: Boolean) {
        super.execute(startTime, operation, location, stopOnFailure)

        val isRecentLocation: Boolean = locationChecker.locationCache()
            .hasRecentLocation(cacheKey, config().freshness.location)
        val isRecentPublicIp: Boolean = hasRecentPublicIp(publicIpStore, cacheKey)
        // The job is an error only when both checks fail; one fresh source is enough.
        if (!isRecentLocation && !isRecentPublicIp) {
            Logger.log(
                "FreshLocationOrWifiIpJob",
                "[$operation:$startTime] " +
                    "Does not have a recent location or recent public ip"
            )
            this.startTime = startTime
            this.operation = operation
            status = JobStatus.ERROR
            // The error path passes a message as a second argument, while the success path below
            // passes only the name.
            listener?.onJobFinished(
                jobName,
                "[$operation:$startTime] " +
                    "Does not have a recent location or recent public ip"
            )
        } else {
            Logger.log(
                "FreshLocationOrWifiIpJob",
                "[$operation:$startTime] " +
                    "finished with isRecentLocation = $isRecentLocation, " +
                    "isRecentPublicIp = $isRecentPublicIp"
            )
            this.startTime = startTime
            this.operation = operation
            status = JobStatus.FINISHED
            listener?.onJobFinished(jobName)
        }
    }

    override fun name(): String = jobName

    fun hasRecentPublicIp(
        publicIpStore: PublicIpStore,
        cacheKey: Clock
    ): Boolean {
        val allIpAddresses = publicIpStore.ipAddressesJson()

        // A blank string counts as no recent IP and is never parsed.
        if (allIpAddresses.isBlank()) {
            return false
        }

        return try {
            val json = JSONObject(allIpAddresses)
            // Only the entry under key "1" is read; a missing key or a missing "time" raises
            // JSONException, which the catch below turns into false.
            val timeStamp = json["1"] as JSONObject
            val time = timeStamp.getLong("time")
            // The time must be positive and no older than maxAgeMillis. With now = 10,000,000 and
            // a max age of 3,600,000, the cutoff is 6,400,000, so 7,000,000 passes and 6,000,000
            // fails.
            time > 0 && time >= System.currentTimeMillis() -
                config().freshness.publicIp.maxAgeMillis
        } catch (e: JSONException) {
            false
        }
    }
}
