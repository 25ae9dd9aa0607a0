package io.neun;

/**
 * Adds no members; it only gives MessageLiteOrBuilder a separate type.
 */
public interface TestEventListener extends com.google.protobuf.MessageLiteOrBuilder {
}
