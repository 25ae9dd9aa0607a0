package io.neun;

/**
 * Adds nothing to BaseListener.
 */
public interface InfoExtension extends BaseListener {
}
