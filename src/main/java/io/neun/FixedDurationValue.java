/*
 * DurationValue whose getMillis returns the constant millisecond count given to its constructor.
 */
package io.neun;

public final class FixedDurationValue extends DurationValue {
    public final long millis;

    public FixedDurationValue(long millis) {
        this.millis = millis;
    }

    @Override
    public long getMillis() {
        return this.millis;
    }
}
