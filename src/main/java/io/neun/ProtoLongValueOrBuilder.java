/*
 * Read view of a message holding one long value.
 */
package io.neun;

public interface ProtoLongValueOrBuilder extends BaseListener {
    long getValue();

    @Override
    com.google.protobuf.v0 getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
