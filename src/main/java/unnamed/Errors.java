/*
 * fail never returns; it always throws an IllegalArgumentException with the message.
 */
package unnamed;

/**
 * Throws the IllegalArgumentException of a bad argument.
 */
public final class Errors {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
