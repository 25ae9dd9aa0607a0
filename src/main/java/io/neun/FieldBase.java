/*
 * Abstract base holding one final int value; the two-argument constructor discards its second
 * argument.
 */
package io.neun;

public abstract class FieldBase {

    public final int value;

    public FieldBase(int value) {
        this.value = value;
    }

    public FieldBase(int value, int ignored) {
        this(value);
    }
}
