/*
 * Stateless static helpers for text and floats; buildCommand is join under a second name.
 */
package unnamed;

/**
 * Small helpers several classes share: joining three parts of a command text, and one step of a
 * smoothing toward a target value.
 */
public final class AnchorTypes {

    /**
     * The three parts one after another, e.g. "FEFE", "A2", "E01C00FD" gives "FEFEA2E01C00FD".
     */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String buildCommand(String first, String second, String third) {
        return join(first, second, third);
    }

    /**
     * Moves current the given fraction of the way from previous toward target, e.g. target 10,
     * previous and current 0 and fraction 0.05 give 0.5.
     */
    public static float interpolate(float target, float previous, float fraction, float current) {
        // The step is scaled from previous, not from current, so repeated calls with previous
        // unchanged keep adding the same amount: target 10, previous 0, current 0.5 and fraction
        // 0.05 give 1.0.
        return current + (target - previous) * fraction;
    }
}
