/*
 * Singleton object with no members, usable as a plain marker.
 */
package io.neun

object DefaultInstance
