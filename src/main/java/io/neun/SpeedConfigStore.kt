/*
 * Declares no members of its own and only extends EmptyMarker.
 */
package io.neun

public interface SpeedConfigStore: EmptyMarker
