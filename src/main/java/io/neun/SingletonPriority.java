/*
 * BasePriority built with the arguments 1 and 0, with a shared INSTANCE for reuse.
 */
package io.neun;

public final class SingletonPriority extends BasePriority {
    public static final SingletonPriority INSTANCE = new SingletonPriority();

    public SingletonPriority() {
        super(1, 0);
    }
}
