/*
 * Writer thread for a TcpClient. run takes events one at a time from the client's blocking write
 * queue and turns each into bytes. It writes and flushes them to the socket, stamps the send time
 * and hands the event to TcpClient.recordSent. closeStreamAndStop can be called from another
 * thread to set stopRequested, interrupt this thread and close the socket. Every way out of run
 * ends by closing the socket if it is still open.
 */
package unnamed;

import com.calledor.satellite.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public final class SerialWriterThread extends Thread {
    public final TcpClient connection;
    /**
     * Set by closeStreamAndStop. The loop checks it before each take and again after an interrupt.
     */
    public boolean stopRequested = false;

    public SerialWriterThread(TcpClient connection) {
        super();
        this.connection = connection;
    }

    public final void closeStreamAndStop() {
        TcpClient connection = this.connection;
        stopRequested = true;
        // The interrupt makes a take blocked on an empty queue throw InterruptedException, so the
        // loop can see stopRequested.
        interrupt();
        try {
            if (connection.getSocket() != null && !connection.getSocket().isClosed()) {
                connection.getSocket().close();
                return;
            }
            return;
        } catch (IOException closeError) {
            // The log line holds this class name and line, taken from a fresh stack trace,
            // followed by the error.
            Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + ","
                    + new Throwable().getStackTrace()[0].getLineNumber() + "," + closeError);
            return;
        }
    }

    // Drains the write queue onto the socket until stopped, disconnected or interrupted, then closes the socket.
    @Override
    public final void run() {
        TcpClient connection = this.connection;
        IOException ex;
        StringBuilder builder;
        StackTraceElement element;
        exit: {
            failed: {
                try {
                    while (true) {
                        // Thread.interrupted clears the interrupt flag when it returns true.
                        if (this.stopRequested || !connection.isConnected() || Thread.interrupted()) {
                            break;
                        }
                        try {
                            // The queue is created here if the client has none, and take blocks
                            // until an event arrives.
                            if (connection.writeQueue == null) {
                                connection.writeQueue = new LinkedBlockingQueue<>();
                            }
                            DataReceivedEvent event = connection.writeQueue.take();
                            byte[] bytes = event.data;
                            // An event carries either bytes or text. Text is encoded with
                            // config.encoding, and an unknown charset or missing text drops the
                            // event after logging.
                            if (bytes == null) {
                                String text = event.text;
                                String charset = connection.config.encoding;
                                if (text != null) {
                                    try {
                                        bytes = text.getBytes(charset);
                                    } catch (UnsupportedEncodingException charsetError) {
                                        Logger.sendLogToServer(charsetError.toString());
                                        bytes = null;
                                    }
                                } else {
                                    bytes = null;
                                }
                            }
                            // Null or zero-length bytes are skipped, with no write, timestamp or
                            // recordSent.
                            if (bytes != null && bytes.length > 0) {
                                try {
                                    connection.getSocket().getOutputStream().write(bytes);
                                    connection.getSocket().getOutputStream().flush();
                                    // The timestamp is set only after a successful flush, so
                                    // recordSent sees when the bytes actually went out.
                                    event.timestamp = System.currentTimeMillis();
                                    TcpClient.recordSent(connection, event);
                                } catch (IOException writeError) {
                                    writeError.printStackTrace();
                                    connection.notifyError("发送消息失败", writeError);
                                    Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + ","
                                            + new Throwable().getStackTrace()[0].getLineNumber() + "," + writeError);
                                    // A failed write reports the error to the client, stops the
                                    // thread and leaves through the failed label to the
                                    // close-and-return block.
                                    closeStreamAndStop();
                                    break failed;
                                }
                            }
                        } catch (InterruptedException interruptError) {
                            // The restored flag makes the next loop check see Thread.interrupted
                            // as true, so the loop ends even when continue is taken.
                            Thread.currentThread().interrupt();
                            Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + ","
                                    + new Throwable().getStackTrace()[0].getLineNumber() + "," + interruptError);
                            if (!this.stopRequested && connection.isConnected()) {
                                continue;
                            }
                            break;
                        }
                    }
                    break exit;
                } catch (Throwable fatalError) {
                    try {
                        if (connection.getSocket() != null && !connection.getSocket().isClosed()) {
                            connection.getSocket().close();
                        }
                    } catch (IOException closeError) {
                        Logger.sendLogToServer("exception," + new Throwable().getStackTrace()[0].getClassName() + ","
                                + new Throwable().getStackTrace()[0].getLineNumber() + "," + closeError);
                    }
                    throw fatalError;
                }
            }
            // Reached only after a failed write.
            try {
                if (connection.getSocket() != null && !connection.getSocket().isClosed()) {
                    connection.getSocket().close();
                }
                return;
            } catch (IOException closeError) {
                ex = closeError;
                builder = new StringBuilder("exception,");
                builder.append(new Throwable().getStackTrace()[0].getClassName());
                builder.append(",");
                element = new Throwable().getStackTrace()[0];
                Logger.sendLogToServer(builder.append(element.getLineNumber()).append(",").append(ex).toString());
                return;
            }
        }
        // Reached when the loop breaks on a stop request, a lost connection or an interrupt.
        try {
            if (connection.getSocket() != null && !connection.getSocket().isClosed()) {
                connection.getSocket().close();
            }
            return;
        } catch (IOException closeError) {
            ex = closeError;
            builder = new StringBuilder("exception,");
            builder.append(new Throwable().getStackTrace()[0].getClassName());
            builder.append(",");
            element = new Throwable().getStackTrace()[0];
        }
        // Reached only when closing the socket threw.
        Logger.sendLogToServer(builder.append(element.getLineNumber()).append(",").append(ex).toString());
    }
}
