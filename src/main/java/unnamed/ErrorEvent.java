/*
 * Packs one UDP error with the listener to tell, so the report can be posted to another thread and
 * delivered there by run().
 */
package unnamed;

import java.io.IOException;

/**
 * Hands one error of the UDP client to one listener.
 */
public final class ErrorEvent implements Runnable {
    public final UdpClient client;
    public final Listener listener;
    public final String message;
    public final IOException exception;

    public ErrorEvent(UdpClient client, Listener listener, String message, IOException exception) {
        this.client = client;
        this.listener = listener;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public final void run() {
        listener.onError(message, exception);
    }
}
