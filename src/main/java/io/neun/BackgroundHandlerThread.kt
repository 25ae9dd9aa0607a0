/*
 * Open HandlerThread subclass whose thread is always named "lcs".
 */
package io.neun

import android.os.HandlerThread

internal open class BackgroundHandlerThread : HandlerThread("lcs")
