/*
 * Runs one piece of rotor link work on whichever thread it is posted to, chosen by kind in run().
 * Kind 0 drains the shared pending command queue through the controller. Kind 9 reads host and
 * port from preferences, builds a TcpClient that reports to the controller, publishes it in
 * RotorController.tcpClient and connects. Kind 10 starts the receive thread of the shared
 * UdpClient. Any other kind refreshes the settings page.
 */
package unnamed;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;

/**
 * Rotor link work chosen by kind: 0 sends the queued commands in order, 9 opens the TCP link to
 * rotorTcpAdd:rotorTcpPort, 10 starts receiving on the UDP link. Every other kind runs on the main
 * thread after the link state changed and refreshes the rotor's status and fields in the
 * settings.
 */
public class ConnectionTask implements Runnable {
    public final RotorController controller;
    public final int kind;

    public ConnectionTask(RotorController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                byte[] data;
                // poll gives null once the queue is empty, so the loop ends when no command is
                // left; commands queued while it runs go out in the same pass.
                while ((data = MainActivity.pendingCommands.poll()) != null) {
                    controller.sendMsg(data);
                }
                break;
            }
            case 9: {
                String host = Prefs.getString(controller.context, "rotorTcpAdd", null);
                // If the port text is null or not a number, parseInt throws here, before any
                // client is made.
                int port = Integer.parseInt(Prefs.getString(controller.context, "rotorTcpPort", null));
                TcpClient client = new TcpClient(new Endpoint(host, port));
                client.listeners.add(controller);
                // Published before connect() so the client can be reached through RotorController
                // while it connects.
                RotorController.tcpClient = client;
                client.connect();
                break;
            }
            case 10: {
                UdpClient client = RotorController.udpClient;
                if (client != null) {
                    SocketWorker receiver = client.getReceiveThread();
                    // Only a receiver that is not running is started; one already receiving is
                    // left alone.
                    if (!receiver.isAlive()) {
                        receiver.start();
                    }
                }
                break;
            }
            default:
                Setup.updateRotorConnectionSummary();
                Setup.updateRotorEnabled();
                break;
        }
    }
}
