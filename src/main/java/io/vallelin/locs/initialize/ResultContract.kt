package io.vallelin.locs.initialize

/**
 * A result that succeeded when it carries no throwable.
 */
interface ResultContract {
    val info: String
    val throwable: Throwable?

    val successful: Boolean get() = throwable == null
    val notSuccessful: Boolean get() = !successful
}
