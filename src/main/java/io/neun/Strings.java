package io.neun;

/**
 * Format strings of the result screen.
 */
public final class Strings {
    public static final int averageFormat = R.string.average_format;
    public static final int floatValueFormat = R.string.float_value_format;
    public static final int percentFormat = R.string.percent_format;
}
