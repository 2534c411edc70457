/*
 * A one-method callback; count says how many entries of buffer are valid.
 */
package unnamed;

/**
 * Receives each frame the audio hub captures. The buffer is reused for the next frame.
 */
public interface AudioSubscriber {
    void onSamples(short[] buffer, int count);
}
