/*
 * Streams audio into a Vosk recognizer and passes each recognised phrase on. Chunks pass through
 * accept only while listening is on, and finish flushes the phrase still open at the end. Every
 * use of voskRecognizer happens under the lock, together with the closed check. The callback
 * always runs outside the lock.
 */
package unnamed;

import android.util.Log;

import org.vosk.Model;
import org.vosk.Recognizer;

import java.io.File;
import java.io.IOException;

/**
 * Speech recognition of the recording with the Vosk model unpacked in modelDir. AudioRecorder
 * hands it the microphone's 16 kHz mono PCM while recording; each recognised phrase goes to the
 * callback. The model must be a real Vosk model, or the constructor throws IOException.
 */
public final class PhoneticRecognizer {
    /**
     * Kept as a float because Vosk's Recognizer constructor takes the rate that way; the fed PCM
     * must be at this rate.
     */
    public static final float SAMPLE_RATE = 16000f;

    public final Model model;
    public final Recognizer voskRecognizer;
    public final CallbackHolder callback;
    // Guards voskRecognizer against feeding and closing at once
    public final Object lock = new Object();
    public boolean closed = false;
    /**
     * Volatile, so a change made by setActive on one thread is seen by the audio thread at its
     * next accept without taking the lock.
     */
    public volatile boolean listening = false;

    public PhoneticRecognizer(File modelDir, CallbackHolder callback) throws IOException {
        this.model = new Model(modelDir.getAbsolutePath());
        this.voskRecognizer = new Recognizer(model, SAMPLE_RATE);
        this.callback = callback;
    }

    public void setActive(boolean active) {
        listening = active;
    }

    /**
     * Feeds length bytes of PCM; a finished phrase is handed to the callback.
     */
    public void accept(byte[] data, int length) {
        // Checked before the lock, so chunks that arrive while not listening are dropped without
        // waiting on a finish in progress.
        if (!listening) return;
        String result = null;
        synchronized (lock) {
            if (closed) return;
            // True only when the recognizer judges that a phrase has ended; partial results in
            // between are not read.
            if (voskRecognizer.acceptWaveForm(data, length)) {
                result = voskRecognizer.getResult();
            }
        }
        // Called after leaving the lock, so a slow callback cannot hold up the next feed or a
        // finish.
        if (result != null) callback.onResult(result);
    }

    /**
     * The end of a recording: the phrase still open is handed on.
     */
    public void finish() {
        String result;
        synchronized (lock) {
            if (closed) return;
            result = voskRecognizer.getFinalResult();
        }
        Log.d("Phonetic", "final " + result);
        // Unlike accept, finish always hands on its result, so the callback runs on every finish
        // while the recognizer is not closed.
        callback.onResult(result);
    }
}
