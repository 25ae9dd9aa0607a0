/*
 * Exposes the resource R.string.every under the field name durationLabel.
 */
package io.neun;

public final class StringResIds {
    public static final int durationLabel = R.string.every;
}
