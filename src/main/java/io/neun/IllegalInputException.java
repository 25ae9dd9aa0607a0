/*
 * Unchecked IllegalArgumentException subclass that adds no fields or constructors of its own.
 */
package io.neun;

public final class IllegalInputException extends IllegalArgumentException {
}
