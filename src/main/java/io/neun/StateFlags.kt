/*
 * Two queries: whether something is available and whether it was cancelled.
 */
package io.neun

interface StateFlags {
  fun isAvailable(): Boolean
  fun isCancelled(): Boolean
}
