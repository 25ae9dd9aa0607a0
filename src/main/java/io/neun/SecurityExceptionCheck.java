/*
 * A shared one-argument predicate that returns a boxed true only when its argument is a
 * SecurityException, and false otherwise, including for null.
 */
package io.neun;

import kotlin.jvm.functions.Function1;

public final class SecurityExceptionCheck extends kotlin.jvm.internal.Lambda implements Function1 {

    public static final SecurityExceptionCheck instance = new SecurityExceptionCheck();

    public SecurityExceptionCheck() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        return obj instanceof SecurityException;
    }
}
