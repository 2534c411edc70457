/*
 * Runs one network job on its own thread, chosen by mode against the target host. Mode 0 connects
 * a TcpClient, hands one notification task per listener to the client's dispatch method, sets the
 * client state to 3, then makes sure a writer thread and a mode-1 reader worker are running. Mode
 * 1 reads the TCP stream in chunks and dispatches each chunk as a Packet to the listeners. Other
 * modes receive UDP datagrams until interrupted. Failures are reported through notifyError.
 */
package unnamed;

import com.calledor.satellite.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

public final class SocketWorker extends Thread {
   // 0: connect the TCP client, 1: read from the TCP client, any other value: receive on the UDP client
   public final int mode;
   public final SocketHost target;

   public SocketWorker(SocketHost target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void run() {
      int index = 0;
      switch(mode) {
      case 0: {
         TcpClient client = (TcpClient)target;

         try {
            // An already connected socket ends the job without notifying listeners or starting
            // threads.
            if (client.getSocket().isConnected()) {
               return;
            }

            int localPort = client.config.localPort;
            // Binds only when the configured port is positive and the socket is not yet bound;
            // otherwise connect picks a local port itself.
            if (localPort > 0 && !client.getSocket().isBound()) {
               client.getSocket().bind(new InetSocketAddress(localPort));
            }

            Endpoint endpoint = client.endpoint;
            client.getSocket().connect(new InetSocketAddress(endpoint.host, endpoint.port), (int)client.config.connectTimeout);
         } catch (Exception e) {
            client.notifyError("创建连接失败", e);
            // The class name and line number come from the top frame of a fresh Throwable, which
            // is this run method's own location.
            Logger.sendLogToServer("exception," + (new Throwable()).getStackTrace()[0].getClassName() + "," + (new Throwable()).getStackTrace()[0].getLineNumber() + "," + e);
            return;
         }

         ArrayList<TcpClientListener> listeners = client.listeners;
         int size = listeners.size();
         while(index < size) {
            TcpClientListener listener = listeners.get(index);
            index++;
            client.dispatch(new ListenerNotifyTask(client, listener));
         }

         if (client.state != 3) {
            client.state = 3;
         }

         // A new thread is created and started when none exists or the previous one has
         // finished, because a Thread can be started only once; a running one goes on serving.
         if (client.writeThread == null || !client.writeThread.isAlive()) {
            client.writeThread = new SerialWriterThread(client);
            client.writeThread.start();
         }

         if (client.readThread == null || !client.readThread.isAlive()) {
            client.readThread = new SocketWorker(client, 1);
            client.readThread.start();
         }

         return;
      }
      case 1: {
         TcpClient client = (TcpClient)target;

         try {
            InputStream input = client.getSocket().getInputStream();

            // Loops until the client reports disconnection or this thread is interrupted; either
            // way the thread returns without any notification.
            while(client.isConnected() && !Thread.interrupted()) {
               client.config.stickyPacketHandler.getClass();
               // Each read yields at most 256 bytes and becomes one packet as-is, so a longer
               // message arrives as several packets and back-to-back messages can share one.
               byte[] buffer = new byte[256];
               byte[] data;

               try {
                  int read = input.read(buffer);
                  // End of stream (-1) and read failures both become null, which reports an error
                  // and ends this reader thread.
                  if (read != -1) {
                     // Trims the copy to the bytes actually read: 100 bytes read give a 100-byte
                     // array, not 256.
                     data = Arrays.copyOf(buffer, read);
                  } else {
                     data = null;
                  }
               } catch (IOException e) {
                  data = null;
               }

               if (data == null) {
                  client.notifyError("粘包处理中发送错误", null);
                  return;
               }

               Packet packet = new Packet(data, client.endpoint, 2);
               packet.timestamp = System.currentTimeMillis();
               packet.text = ByteUtils.decode(data, client.config.encoding);
               client.config.decoder.getClass();
               client.config.validator.getClass();
               packet.frames = new byte[][]{data};
               ArrayList<TcpClientListener> listeners = client.listeners;
               int size = listeners.size();
               int i = 0;

               while(i < size) {
                  TcpClientListener listener = listeners.get(i);
                  i++;
                  // Each listener gets its own task, all sharing the same packet object.
                  client.dispatch(new TaskRunnable(client, listener, packet, 11));
               }
            }
            return;
         } catch (Exception e) {
            // Reached when getInputStream or a dispatch call throws, outside the per-read
            // handling.
            client.notifyError("接受消息错误", e);
            Logger.sendLogToServer("exception,接收消息错误," + (new Throwable()).getStackTrace()[0].getClassName() + "," + (new Throwable()).getStackTrace()[0].getLineNumber() + "," + e);
         }
         return;
      }
      default: {
         UdpClient client = (UdpClient)target;
         // A null socket ends the UDP job at once, without notifying listeners.
         if (UdpClient.createSocket(client) != null) {
            // The buffer and DatagramPacket are reused for every receive; a datagram longer than
            // 1024 bytes is cut to 1024.
            byte[] buffer = new byte[1024];
            DatagramPacket datagram = new DatagramPacket(buffer, 1024);
            ArrayList<Listener> listeners = client.listeners;
            int size = listeners.size();
            int i = 0;

            while(i < size) {
               Listener listener = listeners.get(i);
               i++;
               if (listener != null) {
                  // Listeners get a task before the first receive; null entries are skipped here
                  // and in the receive loop.
                  client.dispatch(new ReceiveStateTask(client, listener, 0));
               }
            }

            while(!Thread.interrupted()) {
               try {
                  UdpClient.createSocket(client).receive(datagram);
                  // Only this datagram's bytes are copied out of the shared buffer, before the
                  // next receive overwrites it.
                  byte[] data = Arrays.copyOf(buffer, datagram.getLength());
                  // The endpoint is the sender's address and port, so each packet records its
                  // source.
                  Packet packet = new UdpPacket(data, new Endpoint(datagram.getAddress().getHostAddress(), datagram.getPort()), 2);
                  packet.timestamp = System.currentTimeMillis();
                  packet.text = ByteUtils.decode(data, client.config.charsetName);
                  ArrayList<Listener> currentListeners = client.listeners;
                  int count = currentListeners.size();
                  int j = 0;

                  while(j < count) {
                     Listener listener = currentListeners.get(j);
                     j++;
                     if (listener != null) {
                        client.dispatch(new TaskRunnable(client, listener, packet, 12));
                     }
                  }
               } catch (IOException e) {
                  // Receive timeouts are ignored and the loop retries; any other I/O error is
                  // reported and the socket closed.
                  if (!(e instanceof SocketTimeoutException)) {
                     client.notifyError(e.toString(), e);
                     client.closeSocket();
                  }
               }
            }
         }
         return;
      }
      }
   }
}
