package io.neun;

/**
 * Marker interface that adds nothing beyond BaseListener.
 */
public interface ScopedTask extends BaseListener { }
