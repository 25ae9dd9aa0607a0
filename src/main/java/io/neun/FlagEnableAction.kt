/*
 * Callable action that sets the flag setter's flag to true.
 */
package io.neun

internal class FlagEnableAction(private val flagSetter: FlagSetter) {
    suspend operator fun invoke() {
        flagSetter.setFlag(true)
    }
}
