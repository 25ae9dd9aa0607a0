/*
 * Declares a marker annotation with no members, kept at runtime and allowed on classes and type
 * uses.
 */
package io.neun

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class TrafficMarker
