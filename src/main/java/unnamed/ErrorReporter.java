/*
 * Neither method returns normally: argument problems throw IllegalArgumentException and state
 * problems throw IllegalStateException.
 */
package unnamed;

/**
 * Throws the argument and state errors of the checks that call it.
 */
public final class ErrorReporter {

    public static void argumentError(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void stateError(String message) {
        throw new IllegalStateException(message);
    }
}
