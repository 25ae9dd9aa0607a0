package io.vallelin.locs.initialize.debug

/**
 * Class that represents result for [DebugContract.fakeConsentLocationWithCoordinates]
 *
 * @constructor Creates a result with infoMessage message.
 *
 * @param infoMessage A [String] that represents a result of fakeConsentLocationWithCoordinates.
 * @param throwable A [Throwable] that represents a thrown exception.
 */
data class DebugResult(val infoMessage: String,
                       val throwable: Throwable? = null) {
    /**
     * Success depends only on throwable being null; infoMessage is set either way and is not
     * checked.
     */
    fun successful(): Boolean = throwable == null
    fun notSuccessful(): Boolean = !successful()
}
