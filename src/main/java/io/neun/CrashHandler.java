/*
 * Logs each uncaught exception with its thread name and stops the SDK for certain failures.
 * getInstance lazily creates the one shared handler kept in the static field.
 */
package io.neun;

import com.connectivityassistant.sdk.framework.SdkController;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  public static CrashHandler instance;

  public static CrashHandler getInstance() {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    StringBuilder sb = StringBuilderFactory.create("Uncaught Exception in thread: ");
    sb.append(t.getName());
    ErrorLogger2.error("ExceptionHandler", sb.toString(), e);
    // The SDK stops for TUSdk-named threads while SdkConfig2.enabled is set, or for memory or
    // method-linkage errors.
    if ((t.getName().contains("TUSdk") && SdkConfig2.enabled) || e instanceof OutOfMemoryError || e instanceof AbstractMethodError) {
      SdkController.stopSdk(false, true, true, true);
    }
  }
}
