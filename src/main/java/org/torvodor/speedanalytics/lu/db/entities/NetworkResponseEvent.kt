package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * The answer of the SDK back end to a request, recorded while network reporting is enabled.
 */
@Keep
data class NetworkResponseEvent(
    val endpoint: String,
    val statusCode: Int,
    val durationMillis: Long
) : BaseGenericEvent() {
    override fun convertToMap() = mutableMapOf<String, Any>().apply {
        put("endpoint", endpoint)
        put("statusCode", statusCode)
        put("durationMillis", durationMillis)
    }

    override fun isPayloadValid() = durationMillis >= 0

    override fun subName() = GenericEventSubName.NETWORK_RESPONSE_EVENT.normalizedName
}
