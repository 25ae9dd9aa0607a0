package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * A request sent to the SDK back end, recorded while network reporting is enabled.
 */
@Keep
data class NetworkRequestEvent(
    val endpoint: String,
    val timestamp: Long,
    val bodySize: Int,
    val isConnectedToWifi: Boolean
) : BaseGenericEvent() {
    override fun convertToMap() = mutableMapOf<String, Any>().apply {
        put("endpoint", endpoint)
        put("timestamp", timestamp)
        put("bodySize", bodySize)
        put("isConnectedToWifi", isConnectedToWifi)
    }

    override fun isPayloadValid() = timestamp > 0

    override fun subName() = GenericEventSubName.NETWORK_REQUEST_EVENT.normalizedName
}
