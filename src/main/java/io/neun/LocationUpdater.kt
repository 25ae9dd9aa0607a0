/*
 * Gets one-shot location fixes, registers and removes periodic updates delivered by broadcast to
 * LocationUpdateReceiver, and checks whether stored sync timestamps have outlived their
 * thresholds. Registration and removal share one lazily built PendingIntent. Failures during
 * registration and removal come back as Result values instead of being thrown.
 */
package io.neun

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.asDeferred
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

internal class LocationUpdater(
    private val context: Context,
    private val locationRepository: LocationRepository,
    private val locationClient: LocationClient,
    private val requestHandler: RequestHandler,
    val thresholds: LocationThresholds,
    private val preferences: SettingsStore
) : LocationController {

    /**
     * Built on first use; registerUpdates and stopUpdates pass this same instance, so removal
     * matches what was registered.
     */
    private val pendingIntent by lazy {
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, LocationUpdateReceiver::class.java),
            PendingIntent.FLAG_MUTABLE
        )
    }

    init {
        // Attachment runs later on the main thread, so it may not have happened when the
        // constructor returns.
        MainScope().launch { locationRepository.attach(this@LocationUpdater) }
    }

    /**
     * Null when no fix arrives within timeout milliseconds or the client throws SecurityException.
     */
    suspend fun requestLocation(maxAge: Long, priority: Int, timeout: Long): Location? = try {
        withTimeoutOrNull(timeout) {
            locationClient.getCurrentLocation(
                maxAge,
                priority
            )
        }
    } catch (e: SecurityException) {
        null
    }

    suspend fun registerUpdates(request: UpdateRequest) = runCatching {
        val client = locationClient
        val pendingIntent = pendingIntent
        // Both branches register the platform provider when it resolves to a non-blank name; only
        // the fused branch leaves a task to wait for.
        val registration: Deferred<*> = if (client.usePlatformOnly) {
            client.resolveProvider(request.provider)?.takeIf { it.isNotBlank() }?.let { provider ->
                client.platformClient.requestUpdates(provider, request.intervalMillis, request.minDistance, pendingIntent)
            }

            // Nothing further to wait for when only the platform client is used
            CompletableDeferred<Any?>(value = null)
        } else {
            client.resolveProvider(request.provider)?.takeIf { it.isNotBlank() }?.let { provider ->
                client.platformClient.requestUpdates(provider, request.intervalMillis, request.minDistance, pendingIntent)
            }

            val registerUpdates = client.fusedClient.requestUpdates(request, pendingIntent)

            registerUpdates.asDeferred()
        }
        // If the fused task outlasts thresholds.timeout, withTimeout throws and runCatching turns
        // it into a failed Result; the platform-only deferred is already complete.
        withTimeout(thresholds.timeout) { registration.await() }
        Unit
    }

    suspend fun dispatchRequest(priority: RequestPriority, options: RequestOptions) =
        when (val response = requestHandler.invoke(priority, options)) {
            is RequestFailed -> FailureState(response.error)
            is RequestCompleted -> SuccessState(Unit)
        }

    suspend fun stopUpdates() = runCatching {
        val client = locationClient
        val pendingIntent = pendingIntent
        // A platform removal failure is reported without stopping fused removal, so only the fused
        // task decides the Result.
        runCatching { client.platformClient.removeUpdates(pendingIntent) }.also {
            it.exceptionOrNull()?.report()
        }

        val task = client.fusedClient.removeLocationUpdates(pendingIntent)

        task.asDeferred().await()
        Unit
    }

    fun isExpired(type: SyncType): Boolean {
        // Requires preferences to be a SharedSettingsStore or the cast throws; a missing key and a
        // stored Long.MAX_VALUE both mean no record.
        val _lastUpdate = (preferences as SharedSettingsStore).run {
            sharedPreferences.getLong(
                keyFor(type),
                Long.MAX_VALUE
            ).takeIf { it != Long.MAX_VALUE }
        }

        val maxAge = when (type) {
            TertiarySync -> thresholds.tertiaryInterval
            SecondarySync -> thresholds.secondaryInterval
            PrimarySync -> thresholds.primaryInterval
        }

        val duration = _lastUpdate?.let { System.currentTimeMillis() - it }

        // True with no record or an age above maxAge: with maxAge 60000, an update 90000 ms ago is
        // dropped, giving true; 30000 ms ago is kept, giving false.
        return duration?.takeIf { it <= maxAge } == null
    }
}
