/*
 * Adds an optional second capture to the inherited file recording. start records, keeps the final
 * path and, when recognition applies, opens a separate mono 16-bit AudioRecord whose reads a
 * background thread passes to the recognizer. stop ends that capture and its thread first, then
 * the file recording. The recognition fields are public and read only at start.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * RecordService's recorder: the AAC file of com.calledor.satellite.utils.AudioRecorder, and, while
 * recognition is enabled and a recognizer is set, the microphone's PCM fed to the recognizer on a
 * thread of its own.
 */
public class AudioRecorder extends com.calledor.satellite.utils.AudioRecorder {
    // From Android 10 the media store indexes the shared folders itself, so no scan is asked for
    public static boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    public boolean recognitionEnabled;
    public PhoneticRecognizer recognizer;
    // The file of the last recording, kept after stop
    public String outputPath;

    private AudioRecord pcmSource;
    private Thread pcmThread;
    private volatile boolean capturing;

    public void start() throws IOException {
        startRecording();
        outputPath = getFinalFilePath();
        // Both conditions are read only here, so changing them during a recording takes effect at
        // the next start.
        if (recognitionEnabled && recognizer != null) {
            startRecognition(recognizer);
        }
    }

    public void stop() {
        stopRecognition();
        stopRecording();
    }

    private void startRecognition(final PhoneticRecognizer target) {
        int rate = (int) PhoneticRecognizer.SAMPLE_RATE;
        // The platform minimum for mono 16-bit at this rate, but never below 4096 bytes; a
        // negative error code from getMinBufferSize also ends as 4096.
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        pcmSource = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        // The thread works on these finals, so it keeps using the record it started with after
        // stopRecognition clears the fields.
        final AudioRecord source = pcmSource;
        final byte[] buffer = new byte[size];
        // Set before the thread starts, so its first loop check already sees true.
        capturing = true;
        source.startRecording();
        pcmThread = new Thread(() -> {
            // Only clearing capturing ends the loop; reads of zero bytes or a negative error are
            // skipped, and finish is called on this thread once the loop exits.
            while (capturing) {
                int n = source.read(buffer, 0, buffer.length);
                // The same buffer is handed over on every read, with n giving how many of its
                // bytes are valid.
                if (n > 0) target.accept(buffer, n);
            }
            target.finish();
        }, "PhoneticPcm");
        pcmThread.start();
    }

    private void stopRecognition() {
        // Nothing to stop when recognition was never started.
        if (pcmThread == null) return;
        capturing = false;
        try {
            // Waits up to 2 seconds for the loop to see the cleared flag and call finish.
            pcmThread.join(2000);
        } catch (InterruptedException e) {
            Log.e("Phonetic", "pcm thread join", e);
        }
        pcmSource.stop();
        pcmSource.release();
        pcmSource = null;
        pcmThread = null;
    }
}
