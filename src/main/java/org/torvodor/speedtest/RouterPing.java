/*
 * Estimates round-trip time on the local Wi-Fi network by broadcasting one random UDP datagram and
 * timing the first datagram that arrives on the same port. checkPing starts a receiver thread,
 * which blocks on the shared socket, and a sender thread. The sender derives the subnet broadcast
 * address from DHCP info, records the send time and sends. The receiver reports the gap in
 * milliseconds through the listener. Both threads use the one lazily created socket bound to port
 * 19001.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;

public class RouterPing {

    int packetSize = 9200;
    public DatagramSocket socket = null;
    private PingSender senderThread;
    private PingReceiver receiverThread;
    private byte[] payload;
    private long pingSentTime;
    private WifiManager wifiManager;
    private OnRouterPingListener listener;

    public RouterPing(Context context, OnRouterPingListener listener) {
        this.listener = listener;
        this.payload = createRandomPayload(this.packetSize);
        this.wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The receiver thread is started before the sender. No receive timeout is set in this class,
     * so if nothing arrives the receiver keeps waiting.
     */
    public synchronized void checkPing() {
        this.receiverThread = new PingReceiver();
        this.receiverThread.start();
        this.senderThread = new PingSender();
        this.senderThread.start();
    }

    /**
     * Synchronized because the two threads call it concurrently, and only one socket may be
     * created and bound to the port.
     */
    private synchronized DatagramSocket getSocket() throws NullPointerException, SocketException {
        if (this.socket == null) {
            this.socket = new DatagramSocket(19001);
            this.socket.setReuseAddress(true);
            this.socket.setSendBufferSize(2944000);
        }
        return this.socket;
    }

    private InetAddress getBroadcastAddress() throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    private static byte[] createRandomPayload(int size) {
        byte[] payload = new byte[size];

        Random random = new Random();
        random.nextBytes(payload);

        return payload;
    }

    private class PingReceiver extends Thread {
        public void run() {
            try {
                int packetSize = RouterPing.this.packetSize;
                byte[] buffer = new byte[packetSize];
                DatagramPacket packet = new DatagramPacket(buffer, packetSize);
                RouterPing.this.getSocket().receive(packet);
                long endTime = System.nanoTime();
                // Nanoseconds divided by 1,000,000 give milliseconds as a float; for example,
                // 2,500,000 ns gives 2.5.
                long delta = endTime - RouterPing.this.pingSentTime;
                RouterPing.this.listener.onPingValue( (delta) / 1000000f);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class PingSender extends Thread {
        public void run() {
            try {
                DatagramPacket packet = new DatagramPacket(payload, payload.length, getBroadcastAddress(), 19001);
                pingSentTime = System.nanoTime();
                getSocket().send(packet);
            } catch (Exception e) {
                // Any failure to resolve the address, build the packet or send is reported as a
                // disconnect.
                listener.onDisconnectedFromEndpoint();
                e.printStackTrace();
            }
        }
    }
    public interface OnRouterPingListener {
        void onDisconnectedFromEndpoint();
        void onPingValue(float netPing);
    }
}
