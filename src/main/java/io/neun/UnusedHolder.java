/*
 * Declares an empty final class with no fields or methods beyond Java's implicit default
 * constructor.
 */
package io.neun;

public final class UnusedHolder {
}
