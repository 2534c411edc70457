/*
 * Marker interface extending BaseCallback; it declares no members of its own.
 */
package unnamed;

public interface ResultCallback extends BaseCallback {
}
