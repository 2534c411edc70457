/*
 * Gives a pair of callbacks that bracket a display change.
 */
package unnamed;

/**
 * Told when a display change begins and ends.
 */
public interface DisplayHost {

    void onBegin();

    void onEnd();
}
