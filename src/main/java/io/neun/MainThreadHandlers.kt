/*
 * Creates main-thread handlers and wraps them as named dispatchers. mainDispatcher is built when
 * the object initializes, from an async main-looper handler, and is null if that construction
 * throws.
 */
package io.neun

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandlers {
  @Volatile
  private var choreographer: Choreographer? = null
  val mainDispatcher: HandlerDispatcher? = runCatching {
    NamedHandlerDispatcher(createMainHandler(Looper.getMainLooper(), true))
  }.getOrNull()

  fun createMainHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
      // Async handlers' messages are not held back by synchronization barriers. API 28 exposes
      // Handler.createAsync, reached here by reflection, while older releases try the hidden
      // (Looper, Callback, Boolean) constructor.
      if (Build.VERSION.SDK_INT >= 28) {
        Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        ).invoke(null, looper) as Handler
      } else {
        try {
          Handler::class.java.getDeclaredConstructor(
              Looper::class.java,
              Handler.Callback::class.java,
              Boolean::class.javaPrimitiveType
          ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
          // Hidden constructor absent. Fall back to non-async constructor.
          Handler(looper)
        }

      }
    } else {
      Handler(looper)
    }
  }

  fun wrapHandler(handler: Handler, name: String? = null): HandlerDispatcher {
    return NamedHandlerDispatcher(handler, name)
  }
}
