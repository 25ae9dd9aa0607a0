/*
 * Tracks device location through a client that combines a fused provider and a platform provider,
 * gated by a permission check. Construction builds the client and a fixed request, and launches a
 * startup sync only when forceUpdate is set. Registering and removing by PendingIntent reaches
 * each provider the settings call for, awaits the fused task under a timeout and wraps the result
 * as an outcome. observeLocations merges the platform and fused streams and hands each update to
 * an update block.
 */
package io.neun

import android.app.PendingIntent
import android.content.Context
import kotlinx.coroutines.Deferred

class LocationTracker2(
    val context: Context,
    val settings: ConfigurationInfo,
    forceUpdate: Boolean,
    callback: LocationResultHandler
) {
    val callback: Function1<*, *> = callback

    val client = LocationClients.create(
        context,
        FusedClientFactory.create(context)
    )

    /**
     * A fixed request used by observeLocations: its priority selects the platform provider, and
     * its interval and displacement are passed to that provider.
     */
    val request = LocationRequestParams(
        214_641L,
        0f,
        105,
        214_641L,
        0L,
        null,
        null
    )

    /**
     * Checked by initialize, awaitLocation and observeLocations. awaitLocation gives up when the
     * check fails, while the other two run EnsurePermissionBlock and continue.
     */
    val permissionCheck = PermissionCheck(this)

    /**
     * Runs after the property initializers above, so StartupSyncBlock gets an instance whose
     * client, request and permissionCheck are already set.
     */
    init {
        val scope = AppScopes.get()
        if (forceUpdate) {
            scope.launch(block = StartupSyncBlock(this, null))
        }
    }

    suspend fun initialize() {
        if (!permissionCheck.invoke()) {
            kotlinx.coroutines.d.e(EnsurePermissionBlock(this, null))
        }
        kotlinx.coroutines.d.e(LocationSyncBlock(this, null))
    }

    suspend fun awaitLocation(timeoutMs: Long) {
        // Without permission nothing is awaited. A failure of the wait is reported and not
        // rethrown, so the caller sees no difference.
        if (!permissionCheck.invoke()) return
        runCatching {
            client.awaitFirstLocation(timeoutMs)
        }.onFailure { throwable ->
            ErrorReporter2.report(throwable)
        }
    }

    suspend fun removeUpdates(intent: PendingIntent): Any? {
        // Errors from the platform removal are reported and swallowed inside, so the fused removal
        // is still attempted. A failure in the fused step reaches this outer runCatching and
        // becomes the result.
        val result = runCatching<Unit> {
            runCatching {
                (client.platformProvider as PlatformLocationProvider).removeUpdates(intent)
            }.onFailure { throwable ->
                ErrorReporter2.report(throwable)
            }
            val removal = TaskDeferreds.asDeferred(client.fusedClient.removeLocationUpdates(intent))
            Timeouts.awaitWithin(
                settings.timeoutMillis,
                AwaitBlock(removal, null)
            )
        }
        return Outcomes.fromResult(result)
    }

    suspend fun requestUpdates(
        request: LocationRequestParams,
        intent: PendingIntent,
        timeoutMs: Long
    ): Any? {
        // Example: with platformOnly false, useLegacyProvider true and a non-blank provider name,
        // the intent is registered with both providers. With a null or blank name, only the fused
        // request is made. In platform-only mode no fused task is created.
        val result = runCatching<Unit> {
            val useLegacyProvider = settings.useLegacyProvider
            val deferred: Deferred<*>
            if (client.platformOnly) {
                val provider = client.providerFor(request.priority)
                if (!provider.isNullOrBlank()) {
                    (client.platformProvider as PlatformLocationProvider).requestUpdates(
                        provider,
                        request.interval,
                        request.smallestDisplacement,
                        intent
                    )
                }
                deferred = Deferreds.completed(null)
            } else {
                if (useLegacyProvider) {
                    val provider = client.providerFor(request.priority)
                    if (!provider.isNullOrBlank()) {
                        (client.platformProvider as PlatformLocationProvider).requestUpdates(
                            provider,
                            request.interval,
                            request.smallestDisplacement,
                            intent
                        )
                    }
                }
                deferred = TaskDeferreds.asDeferred(client.fusedClient.requestLocationUpdates(request, intent))
            }
            Timeouts.awaitWithin(
                timeoutMs,
                AwaitBlock(deferred, null)
            )
        }
        return Outcomes.fromResult(result)
    }

    /**
     * Any failure or missing location yields null. A found location is stamped with the wall-clock
     * time of this call.
     */
    suspend fun getLastLocation(): Any? {
        return runCatching {
            client.getCurrentLocation(
                settings.timeoutMillis
            )?.let { location ->
                LocationUtils.toSample(location, System.currentTimeMillis())
            }
        }.getOrNull()
    }

    suspend fun observeLocations() {
        if (!permissionCheck.invoke()) {
            kotlinx.coroutines.d.e(EnsurePermissionBlock(this, null))
        }

        // Platform updates need a provider for the requested priority; fused updates need the fused client.
        val provider = client.providerFor(request.priority)
        // Only a null provider empties this stream; a blank name still reaches
        // PlatformUpdatesProducer.
        val platformUpdates = if (provider == null) {
            FlowOps.empty()
        } else {
            FlowOps.produce(
                PlatformUpdatesProducer(client, provider, request.interval, request.smallestDisplacement, null)
            )
        }
        val fusedUpdates = if (client.platformOnly) {
            FlowOps.empty()
        } else {
            FlowOps.produce(FusedUpdatesProducer(client, request, null))
        }

        // Each merged update, from either source, passes through LocationUpdateBlock, and errors
        // are handed to UpdateErrorBlock.
        val updates = FlowOps.catchErrors(
            FlowOps.onEach(
                FlowOps.merge(PlatformLocationFlow(platformUpdates), fusedUpdates),
                LocationUpdateBlock(this, null)
            ),
            UpdateErrorBlock(null)
        )
        FlowOps.collect(updates)
    }
}
