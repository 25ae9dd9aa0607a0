package io.neun

import android.content.Context
import android.net.wifi.WifiManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the Wi-Fi link to the router: sends UDP datagrams to the gateway for a while and counts
 * the bytes sent, from which the router speed is computed.
 */
class GatewayPinger {
    private var socket: DatagramSocket? = null
    private var gateway: InetAddress? = null
    private val totalBytesSent = AtomicLong()

    @Volatile
    private var running = false

    /** Opens the socket and finds the gateway from the Wi-Fi's DHCP details. */
    fun prepareSocket(context: Context) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val address = wifiManager?.dhcpInfo?.gateway ?: 0
        gateway = InetAddress.getByAddress(ByteArray(4) { (address shr (it * 8) and 255).toByte() })
        socket = DatagramSocket().apply { sendBufferSize = 2944000 }
    }

    fun startPinging(context: Context, scope: CoroutineScope, durationMs: Long) {
        running = true
        scope.launch(Dispatchers.IO) {
            val payload = Random.nextBytes(1400)
            val end = System.nanoTime() + durationMs * 1_000_000
            try {
                while (System.nanoTime() < end) {
                    socket?.send(DatagramPacket(payload, payload.size, gateway, 9))
                    totalBytesSent.addAndGet(payload.size.toLong())
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }.invokeOnCompletion {
            // Also when the scope is cancelled before the loop starts, so the measurement ends.
            socket?.close()
            running = false
        }
    }

    fun getTotalBytesSent(): Long = totalBytesSent.get()

    fun isRunning(): Boolean = running
}
