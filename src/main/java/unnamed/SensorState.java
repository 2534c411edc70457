/*
 * A shared, mutable holder. The field is typed Object, so readers cast data back to float[] before
 * use.
 */
package unnamed;

/**
 * The smoothed magnetometer vector of the attitude sensor (float[3]); all zero until the first
 * sample.
 */
public final class SensorState {
    public Object data = new float[3];
}
