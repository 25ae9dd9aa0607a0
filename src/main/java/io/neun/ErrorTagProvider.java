/*
 * Holds no state, so callers share INSTANCE, and each invoke returns TagFactory.create with the
 * name errors.
 */
package io.neun;

import kotlin.jvm.functions.Function0;

public final class ErrorTagProvider extends BaseLambda implements Function0 {
    public static final ErrorTagProvider INSTANCE = new ErrorTagProvider();

    public ErrorTagProvider() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return TagFactory.create("errors");
    }
}
