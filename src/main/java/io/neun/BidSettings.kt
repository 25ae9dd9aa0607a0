/*
 * Holds mutable bid options, starting enabled and verbose with alpha 0.3.
 */
package io.neun

class BidSettings {
    val history = UnitConverter()
    var enabled = true
    var verbose = true
    var weights = arrayListOf<Double>()
    var alpha = 0.3f
}
