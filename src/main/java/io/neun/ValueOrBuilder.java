/*
 * Message contract exposing an OptionValue and merging from a CodedInput.
 */
package io.neun;

public interface ValueOrBuilder extends MessageLite2 {
   OptionValue getValue();

   ValueOrBuilder mergeFrom(CodedInput input);
}
