/*
 * Marker interface extending Tag, adding no members of its own.
 */
package io.neun

interface TrafficMarker2 : Tag
