package io.vallelin.utils.android

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Runs block off the main thread; the broadcast stays pending until block ends. */
fun BroadcastReceiver.doAsyncWork(block: suspend CoroutineScope.() -> Unit) {
    val pendingResult = goAsync()
    GlobalScope.launch(Dispatchers.IO) {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}
