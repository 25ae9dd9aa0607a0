package io.neun

import android.os.HandlerThread

/**
 * The thread where the SDK's setup and storage work runs.
 */
class LcsHandlerThread : HandlerThread("LcsHandlerThread")
