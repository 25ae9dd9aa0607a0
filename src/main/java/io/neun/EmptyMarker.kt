/*
 * Declares a marker interface with no members, adding no behaviour.
 */
package io.neun

interface EmptyMarker
