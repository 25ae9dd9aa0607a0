/*
 * Carries an info string and an optional throwable as a ResultContract.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.annotations.Sources

@Sources
data class InitializationResult(override val info: String,
                                         override val throwable: Throwable?) : ResultContract
