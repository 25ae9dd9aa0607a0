package io.neun

import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One download stream of the download test: fetches the test file again and again until the
 * deadline (elapsedRealtimeNanos), adding every byte read to counter when one is given.
 */
class TransferWorker {

    /** Reads over a kept-alive connection when keepAlive, else over a fresh one each time. */
    fun launchReceiver(scope: CoroutineScope, url: String, deadline: Long, keepAlive: Boolean, counter: MutableStateFlow<Long>?): Job =
        launch(scope, url, deadline, keepAlive, counter)

    /** A second stream of the same kind, so that two run per connection mode. */
    fun launchSender(scope: CoroutineScope, url: String, deadline: Long, keepAlive: Boolean, counter: MutableStateFlow<Long>?): Job =
        launch(scope, url, deadline, keepAlive, counter)

    private fun launch(scope: CoroutineScope, url: String, deadline: Long, keepAlive: Boolean, counter: MutableStateFlow<Long>?): Job =
        scope.launch(Dispatchers.IO) {
            val buffer = ByteArray(64 * 1024)
            while (isActive && SystemClock.elapsedRealtimeNanos() <= deadline) {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (!keepAlive) connection.setRequestProperty("Connection", "close")
                try {
                    connection.inputStream.use { input ->
                        while (isActive && SystemClock.elapsedRealtimeNanos() <= deadline) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            counter?.let { it.value = it.value + read }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            }
        }
}
