/*
 * Builds a lookup array, indexed by InneractiveErrorCode ordinal, that gives each listed error
 * code a case number from 1 to 11 for use in switch statements. The array is filled once when the
 * class loads. Any constant that is not listed keeps the default value 0, which a switch on the
 * looked-up value treats as no matching case.
 */
package io.neun;

import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

/**
 * Maps {@link InneractiveErrorCode} constants to switch case numbers.
 */
public final class InneractiveErrorCodeSwitchMap {
  public static final int[] $SwitchMap$com$fyber$inneractive$sdk$external$InneractiveErrorCode;

  // Constants missing from the SDK at run time are skipped.
  static {
    // The array is sized from values() at load time, so every ordinal fits even if the SDK has
    // more constants. For example, an unlisted twelfth constant reads as 0.
    int[] cases = new int[InneractiveErrorCode.values().length];
    try {
      cases[InneractiveErrorCode.CONNECTION_ERROR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.LOAD_TIMEOUT.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.CONNECTION_TIMEOUT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.IN_FLIGHT_TIMEOUT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.INVALID_INPUT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.SPOT_DISABLED.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.UNKNOWN_APP_ID.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.SERVER_INVALID_RESPONSE.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.NO_FILL.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.CANCELLED.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      cases[InneractiveErrorCode.ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    // The field is assigned only after every guarded slot has been attempted, so readers see the
    // fully filled array.
    $SwitchMap$com$fyber$inneractive$sdk$external$InneractiveErrorCode = cases;
  }
}
