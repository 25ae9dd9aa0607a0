/*
 * Wraps a raw Long, delegating ordering and text form to shared helpers.
 */
package io.neun

inline class Duration(private val rawValue: Long) : Comparable<Duration> {

  override fun compareTo(other: Duration) = compareRawValues(
      rawValue,
      other.rawValue
  )

  override fun toString() = rawValueToString(rawValue)

  companion object
}
