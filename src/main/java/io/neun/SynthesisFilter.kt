/*
 * Three-way filter choice: all, only non-synthesized, or none.
 */
package io.neun

enum class SynthesisFilter {
    ALL,
    ONLY_NON_SYNTHESIZED,
    NONE
}
