/*
 * Holds one process-wide application Context in a volatile static, and installs
 * DefaultDirectoryProvider as the directory provider; init must run before appContext is read.
 */
package io.neun;

import android.content.Context;

import kotlin.Lazy;

public abstract class AppContextHolder {
   public static final Lazy lazyInstance = LazyUtil.create(LazyInstanceInitializer.INSTANCE);
   public static volatile Context appContext;

   public static void init(Context context) {
      // Storing the application context rather than the caller's context keeps no Activity or
      // Service reachable from this static field.
      Context appContext = context.getApplicationContext();
      AppContextHolder.appContext = appContext;
      DirectoryUtil.provider = DefaultDirectoryProvider.INSTANCE;
   }
}
