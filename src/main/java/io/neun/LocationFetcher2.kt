/*
 * Picks a server from the device location as JSON: fetches IP location JSON on the IO dispatcher,
 * parses it, then asks ServerFinder on IO for the best server.
 */
package io.neun

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class LocationFetcher2 {

    // Suspending version
    suspend fun fetchLocationData(context: Context, useLastLocation: Boolean): JSONObject {
        val ipInfoProvider = IpInfoProvider(context)

        val ipJson = CoroutineScope(Dispatchers.IO).async {
            ipInfoProvider.fetchLocationJson()
        }.await()

        val ipLocation = ipInfoProvider.parseLocation(ipJson)

        // Last known location is looked up only when IP parsing gives null and the caller allows
        // it.
        val lastKnown = if (ipLocation == null && useLastLocation) {
            LastKnownLocator().locate(context)
        } else null

        return CoroutineScope(Dispatchers.IO).async {
            ServerFinder().findBestServer(context, ipLocation, lastKnown)
        }.await()
    }

    // Blocking version
    fun fetchLocationDataBlocking(context: Context, useLastLocation: Boolean): JSONObject {
        // Blocks the calling thread until both IO stages finish.
        return runBlocking {
            fetchLocationData(context, useLastLocation)
        }
    }
}
