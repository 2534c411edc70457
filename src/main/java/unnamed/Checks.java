/*
 * fail always throws, with value joined directly before the message and no separator between them.
 */
package unnamed;

/**
 * Failed argument checks.
 */
public final class Checks {
    public static void fail(Object value, String message) {
        throw new IllegalArgumentException(value + message);
    }
}
