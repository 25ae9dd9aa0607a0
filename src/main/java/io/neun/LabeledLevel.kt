package io.neun

/**
 * A power consumption level named by its label.
 */
abstract class LabeledLevel {
    abstract fun getLabel(): String
}
