/*
 * Holds two class-wide lazy values that are created when the class loads, built by LazyFactory
 * from Initializers.INSTANCE and from Defaults.INSTANCE.
 */
package io.neun;

import kotlin.Lazy;

public abstract class LazyDefaults {
    public static final Lazy firstLazy;
    public static final Lazy secondLazy;

    static {
        firstLazy = LazyFactory.create(Initializers.INSTANCE);
        secondLazy = LazyFactory.create(Defaults.INSTANCE);
    }
}
