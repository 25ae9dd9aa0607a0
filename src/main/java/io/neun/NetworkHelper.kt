/*
 * Each instance covers one request to endpoint, begun at startTimestamp. recordRequest logs the
 * path, start time, body size and wifi state, and recordResponse logs the path, status and elapsed
 * time. Both go to eventEntityGenerator as generic events.
 */
package io.neun

import com.android.volley.NetworkResponse
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName
import org.torvodor.speedanalytics.lu.db.entities.NetworkRequestEvent
import org.torvodor.speedanalytics.lu.db.entities.NetworkResponseEvent
import org.torvodor.speedanalytics.lu.network.HttpClient

/**
 * Stores a request to the back end and its answer as generic events.
 */
class NetworkHelper(
    private val endpoint: HttpClient.Endpoint,
    private val startTimestamp: Long,
    private val connectivityChecker: ConnectivityChecker,
    private val eventEntityGenerator: EventEntityFactoryApi,
    private val providerUserIdDao: ProviderUserIdDao
) {
    fun recordRequest(headers: Map<String?, String?>, body: ByteArray) {
        eventEntityGenerator.logGenericEvent(
            providerUserIdDao, GenericEventSubName.NETWORK_REQUEST_EVENT,
            NetworkRequestEvent(endpoint.path, startTimestamp, body.size, connectivityChecker.isWifiConnected())
        )
    }

    fun recordResponse(response: NetworkResponse?) {
        // A null response records status 0. Elapsed time is now minus startTimestamp, e.g. start
        // 1,000 and now 1,250 give 250 ms, so call this once the answer has arrived.
        eventEntityGenerator.logGenericEvent(
            providerUserIdDao, GenericEventSubName.NETWORK_RESPONSE_EVENT,
            NetworkResponseEvent(endpoint.path, response?.statusCode ?: 0, System.currentTimeMillis() - startTimestamp)
        )
    }
}
