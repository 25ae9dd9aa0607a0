/*
 * A length of time, given as an amount together with its TimeUnit.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

interface IDuration {
    val duration: Long
    val timeUnit: TimeUnit
}
