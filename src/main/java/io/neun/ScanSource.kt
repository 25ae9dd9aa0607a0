/*
 * Marker type that declares nothing beyond what ParentLink provides.
 */
package io.neun

internal interface ScanSource : ParentLink
