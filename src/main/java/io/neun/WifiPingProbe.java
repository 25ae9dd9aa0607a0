/*
 * Times a UDP round trip on the Wi-Fi network. startThreads starts a receiver and then a sender
 * that broadcasts a 9200-byte random payload to port 19001. Both threads use one socket bound to
 * port 19001, opened lazily under the object's lock, and the receiver closes it when it finishes
 * or fails. The sender records sendTimeNanos, and the receiver reports the elapsed time to the
 * listener in milliseconds.
 */
package io.neun;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

public class WifiPingProbe {
    public byte[] payload;
    public ProbeListener listener;
    public WifiManager wifiManager;
    public DatagramSocket socket;
    public SendThread sendThread;
    public ReceiveThread receiveThread;
    public long sendTimeNanos;
    public int receiveBufferSize = 9200;

    public interface ProbeListener {
        void onPingResult(float time);
        void onPingFailed();
    }

    public WifiPingProbe(Context context, ProbeListener listener) {
        socket = null;
        this.listener = listener;
        payload = randomBytes(9200);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        new Random().nextBytes(bytes);
        return bytes;
    }

    public synchronized void startThreads() {
        receiveThread = new ReceiveThread();
        receiveThread.start();
        this.sendThread = new SendThread();
        this.sendThread.start();
    }

    public final InetAddress getBroadcastAddress() throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (broadcast >> (k * 8) & 255);
        }
        return InetAddress.getByAddress(quads);
    }

    public final synchronized DatagramSocket openSocket() throws NullPointerException, SocketException {
        if (socket == null) {
            // The socket is created once and shared by both threads; openSocket is synchronized,
            // so the receiver and the sender cannot each try to bind port 19001.
            DatagramSocket datagramSocket = new DatagramSocket(19001);
            socket = datagramSocket;
            datagramSocket.setReuseAddress(true);
            socket.setSendBufferSize(2944000);
            // A receive that gets nothing gives up after 2 s, so the socket is closed and the
            // port freed.
            socket.setSoTimeout(2000);
        }
        return socket;
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public class SendThread extends Thread {
        public SendThread() {
        }

        @Override
        public void run() {
            try {
                DatagramPacket packet = new DatagramPacket(payload, payload.length, getBroadcastAddress(), 19001);
                // The time is recorded just before the send, so the receiver's elapsed time
                // includes the send call.
                sendTimeNanos = System.nanoTime();
                openSocket().send(packet);
            } catch (Exception e) {
                // After a failed send the receiver still waits out its 2 s timeout, so the
                // listener can get a second onPingFailed from it.
                listener.onPingFailed();
                e.printStackTrace();
            }
        }
    }

    public class ReceiveThread extends Thread {
        public ReceiveThread() {
        }

        @Override
        public void run() {
            try {
                // The buffer is sized from receiveBufferSize (9200), which equals the payload length.
                byte[] buf = new byte[receiveBufferSize];
                openSocket().receive(new DatagramPacket(buf, buf.length));
                // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
                listener.onPingResult(((float) (System.nanoTime() - sendTimeNanos)) / 1.0E6f);
            } catch (Exception e) {
                // A receive failure calls onPingFailed, as a send failure does.
                listener.onPingFailed();
                e.printStackTrace();
            } finally {
                // Closing here lets a later startThreads call open a fresh socket on the same
                // port.
                closeSocket();
            }
        }
    }
}
