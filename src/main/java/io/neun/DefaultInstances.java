/*
 * Holds a single shared EMPTY instance of a class with no state.
 */
package io.neun;

public final class DefaultInstances {
   public static final DefaultInstances EMPTY = new DefaultInstances();
}
