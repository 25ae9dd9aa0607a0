package io.neun;

/**
 * Boolean resources that switch sample data on.
 */
public final class SampleDataFlags {
    public static final int enabled = R.bool.sampleDataEnabled;
}
