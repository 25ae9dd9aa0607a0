package io.neun

/**
 * Whether the location seen last was taken at high speed.
 */
interface LastLocationSource {
    var lastLocationHasHighSpeed: Boolean
}
