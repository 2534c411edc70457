/*
 * Static helpers that always throw IllegalArgumentException; neither of them returns normally.
 */
package unnamed;

/**
 * The program's shared throw helpers: each builds the message and throws IllegalArgumentException,
 * so the caller's following `throw null` is never reached.
 */
public final class Logger {

    /**
     * The message is passed unchanged as the exception's message.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The count follows the message: ("CSV line missing fields, found ", 12) gives
     * "CSV line missing fields, found 12".
     */
    public static void failWithCount(int count, String message) {
        // A null message becomes "null" before the count, by string concatenation.
        throw new IllegalArgumentException(message + count);
    }
}
