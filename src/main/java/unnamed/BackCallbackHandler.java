/*
 * A one-method interface whose result is typed Object though it carries a Boolean.
 */
package unnamed;

/**
 * Tells whether a key is accepted; the answer is a Boolean.
 */
public interface BackCallbackHandler {

    Object accepts(String key);
}
