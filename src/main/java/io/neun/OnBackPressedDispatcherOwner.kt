/*
 * Marks an ActivityOwner that also exposes an OnBackPressedDispatcher.
 */
package io.neun

public interface OnBackPressedDispatcherOwner : ActivityOwner {
    public val onBackPressedDispatcher: OnBackPressedDispatcher
}
