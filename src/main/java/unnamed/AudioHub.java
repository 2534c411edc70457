/*
 * Holds the state of the shared capture in public fields that the capture loop reads and updates.
 */
package unnamed;

import android.media.AudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One microphone capture shared by several consumers: SwitchTaskRunnable task 1 reads frames from
 * reader while running is set, applies the gain and hands each frame to the subscribers.
 */
public final class AudioHub {
    /**
     * volatile, so a stop set on another thread is seen by the loop.
     */
    public volatile boolean running;
    public AudioRecord reader;
    public final AutoGain gain = new AutoGain();
    public int frameCount;
    /**
     * Subscribers can be added or removed while the capture thread iterates over the list, without
     * a lock.
     */
    public final List<AudioSubscriber> subscribers = new CopyOnWriteArrayList<>();

    // Peak level of the first count samples, 0..32768.
    public static int level(short[] samples, int count) {
        int peak = 0;
        for (int i = 0; i < count; i++) {
            // A short of -32768 widened to int has absolute value 32768, hence the top of the
            // range; samples {-200, 150} with count 2 give 200, and count 0 gives 0.
            peak = Math.max(peak, Math.abs(samples[i]));
        }
        return peak;
    }
}
