/*
 * Read-only view of a protobuf oneof declaration: its name, as a String or as bytes, and its
 * OneofOptions, each with a presence check.
 */
package io.neun;

import com.google.protobuf.ByteString;
import com.google.protobuf.DescriptorProtos$OneofOptions;

public interface OneofOptionsOrBuilder extends BaseListener {
   String getName();

   ByteString getNameBytes();

   boolean hasName();

   DescriptorProtos$OneofOptions getOptions();

   boolean hasOptions();

   @Override
   boolean isInitialized();

   @Override
   com.google.protobuf.v0 getDefaultInstanceForType();
}
