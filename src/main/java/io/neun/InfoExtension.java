package io.neun;

/**
 * Adds nothing to MessageLiteOrBuilder.
 */
public interface InfoExtension extends com.google.protobuf.MessageLiteOrBuilder {
}
