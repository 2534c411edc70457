/*
 * A mutable gain holder shared through AudioHub.gain.
 */
package unnamed;

/**
 * The gain the audio hub applies to the captured samples; 1 leaves them as they are.
 */
public final class AutoGain {
    public float current = 1.0F;
}
