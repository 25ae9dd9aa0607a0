package io.neun;

/**
 * Adds no members; it only gives BaseListener a separate type.
 */
public interface TestEventListener extends BaseListener {
}
