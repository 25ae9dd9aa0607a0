package io.neun;

/**
 * Compile-time constants are inlined into callers, so changing a value needs those callers
 * rebuilt.
 */
public final class LayoutIds2 {
  public static final int layoutFirst = 2131230900;
  public static final int layoutSecond = 2131230904;
  public static final int layoutThird = 2131230905;
}
