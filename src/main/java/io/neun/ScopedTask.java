package io.neun;

/**
 * Marker interface that adds nothing beyond MessageLiteOrBuilder.
 */
public interface ScopedTask extends com.google.protobuf.MessageLiteOrBuilder { }
