/*
 * The callbacks a TcpClient posts to the main thread. onReceive is the only one that carries data:
 * the received event.
 */
package unnamed;

/**
 * Events of the TCP client: the connection is made or lost, a message was sent, a message was read.
 */
public interface TcpClientListener {
    void onConnectionLost();
    void onConnected();
    void onSent();
    void onReceive(DataReceivedEvent event);
}
