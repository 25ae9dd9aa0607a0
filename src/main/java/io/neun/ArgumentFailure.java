/*
 * Distinct unchecked argument exception; adds nothing to IllegalArgumentException itself.
 */
package io.neun;

public final class ArgumentFailure extends IllegalArgumentException {}
