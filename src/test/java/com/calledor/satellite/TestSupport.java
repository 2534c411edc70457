/*
 * Static helpers shared by the Robolectric test classes. They read the app's default preferences,
 * look up a TLE in MainActivity's loaded catalogue, send the tracking page's tick message, and
 * poll the main looper until a condition holds. They also act as a plain TCP client for a rigctld
 * on 127.0.0.1. waitFor and rigctldAnswer work as a pair: a test can poll the radio's reported
 * state while the app's own connection work goes on.
 */
package com.calledor.satellite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import uk.me.g4dpz.satellite.TLE;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the test classes share: the settings, the catalogue and the tracking page's tick. */
final class TestSupport {
    /** Where .ci/run starts Hamlib's dummy rigctld. */
    static final String RIGCTLD_PORT = "4532";

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Linear search of MainActivity.allSatTle, so an activity must already have loaded the
     * catalogue. An unknown number fails the test instead of returning null.
     */
    static TLE satellite(int catnum) {
        for (TLE tle : MainActivity.allSatTle) {
            if (tle.getCatnum() == catnum) return tle;
        }
        throw new AssertionError("not in the catalogue: " + catnum);
    }

    /** The one-second message 666, and what it posts, run on the main looper. */
    static void tick() {
        // Sends the message and then idles, so the tick and everything it posts have run when this
        // returns.
        MainActivity.getMainHandler().sendEmptyMessage(666);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 30 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of 20 ms make the 30-second limit. The real sleep lets background threads
        // progress, and each idle runs what they posted to the main looper.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Asks rigctld and returns its whole answer. */
    static String askRigctld(String command) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(RIGCTLD_PORT))) {
            socket.getOutputStream().write(command.getBytes(StandardCharsets.US_ASCII));
            // The timeout is set once the command is sent. A 300 ms silence from rigctld is taken
            // as the end of the answer, not as an error.
            socket.setSoTimeout(300);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            try {
                // read returns -1 when rigctld closes the connection, which also ends the loop.
                for (int n; (n = socket.getInputStream().read(buffer)) > 0; ) answer.write(buffer, 0, n);
            } catch (SocketTimeoutException e) {
            }
            return answer.toString("US-ASCII");
        }
    }

    /** rigctld's answer, or "" while it can't be asked, for conditions that are polled. */
    static String rigctldAnswer(String command) {
        try {
            return askRigctld(command);
        } catch (IOException e) {
            // An empty string never equals an expected answer, so a poll keeps going until the
            // server can be reached.
            return "";
        }
    }
}
