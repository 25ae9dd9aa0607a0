/*
 * Receives an ad unit together with a flag telling whether its operation succeeded.
 */
package io.neun;

import androidx.annotation.NonNull;

public interface ResultCallback {
    public void onResult(@NonNull AdUnit2 adUnit, boolean isSuccess);
}
