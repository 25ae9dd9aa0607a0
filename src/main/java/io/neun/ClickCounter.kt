package io.neun

/** A mutable tap or day count shared with listeners. */
class ClickCounter {
    var count: Int = 0
}
