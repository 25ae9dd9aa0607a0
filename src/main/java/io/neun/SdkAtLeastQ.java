/*
 * Shared no-argument function that returns a Boolean telling whether the device runs Android 10
 * (API 29, Q) or newer.
 */
package io.neun;

import android.os.Build;

import kotlin.jvm.functions.Function0;

public final class SdkAtLeastQ extends kotlin.jvm.internal.Lambda implements Function0 {
    public static final SdkAtLeastQ INSTANCE = new SdkAtLeastQ();

    public SdkAtLeastQ() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }
}
