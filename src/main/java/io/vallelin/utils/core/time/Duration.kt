/*
 * Holds a length of time as an amount paired with its TimeUnit.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

data class Duration(override val duration: Long,
                    override val timeUnit: TimeUnit): IDuration
