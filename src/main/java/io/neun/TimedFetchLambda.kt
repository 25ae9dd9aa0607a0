/*
 * Fetches remote configuration with a 60-second request timeout, parses the body for the source's
 * region and wraps the result as an outcome. Every exception in the block, including a missing
 * configuration, is captured by runCatching before it is converted.
 */
package io.neun

class TimedFetchLambda(
    private val input: RemoteConfigSource
) {
    suspend operator fun invoke(): Any? {
        val result = runCatching {
            val repository = input.repository as ApiClientImpl
            val response = repository.sendRequest(
                client = repository.clientFactory(),
                request = TimedRequest(Durations.seconds(60))
            )
            // An error response becomes a failed outcome, and a body becomes a successful one
            // carrying the raw value.
            val raw = when (response) {
                is ErrorResponse -> FailedOutcome(response.error)
                is BodyResponse -> SuccessfulOutcome(response.body)
            }
            val parsed = when (raw) {
                is FailedOutcome -> FailedOutcome(raw.error)
                is SuccessfulOutcome -> {
                    // A null body skips parsing, and the null value that results ends in
                    // MissingConfigException below.
                    val json = raw.value as String?
                    val parsedResult = if (json != null) {
                        ConfigParser.parse(json, input.region)
                    } else {
                        null
                    }
                    SuccessfulOutcome(parsedResult)
                }
            }
            (Outcomes.valueOrNull(parsed) as RemoteConfig?) ?: throw MissingConfigException()
        }
        return Outcomes.fromResult(result)
    }
}
