package io.neun;

/**
 * Supplies {@link MessageInfo} for message classes.
 */
public interface MessageInfoFactory {

  /** Returns {@code true} if this factory supports the given message class. */
  boolean isSupported(Class<?> messageType);

  /** Provides {@link MessageInfo} for the given message class. */
  MessageInfo messageInfoFor(Class<?> messageType);
}
