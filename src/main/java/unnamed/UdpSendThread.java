/*
 * Takes packets from its own unbounded queue, blocking while the queue is empty, and sends each
 * through the client's socket. Send failures are reported to the client, and the loop carries on.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the UDP client's queued packets one at a time, each to its own endpoint, until
 * interrupted.
 */
public final class UdpSendThread extends Thread {
    public final UdpClient client;
    /**
     * The packet being sent; null between packets.
     */
    public Packet currentPacket;
    public LinkedBlockingQueue<Packet> queue;

    public UdpSendThread(UdpClient client) {
        this.client = client;
        this.queue = new LinkedBlockingQueue<>();
    }

    @Override
    public final void run() {
        // Thread.interrupted clears the flag. An interrupt during take ends the loop through the
        // catch below instead.
        while (!Thread.interrupted()) {
            try {
                currentPacket = queue.take();
                // A packet carries either bytes or text; text is encoded with the client's charset.
                byte[] bytes = currentPacket.data;
                if (bytes == null) {
                    // An unknown charset name throws UnsupportedEncodingException, an IOException,
                    // so the packet is reported and dropped.
                    bytes = currentPacket.text.getBytes(client.config.charsetName);
                }
                // The socket is requested for each packet. When the result is null, the packet is
                // dropped without any report.
                DatagramSocket socket = UdpClient.createSocket(client);
                if (socket != null) {
                    Endpoint endpoint = currentPacket.endpoint;
                    // getByName resolves host names on this thread, so a slow lookup delays every
                    // packet queued behind it.
                    socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(endpoint.host), endpoint.port));
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                // The loop continues after an error, so one bad packet does not stop later sends.
                client.notifyError("udp send error", e);
            } finally {
                currentPacket = null;
            }
        }
    }
}
