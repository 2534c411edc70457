/*
 * An immutable name and kind pair. equals is not overridden, so two markers with equal fields are
 * still different.
 */
package unnamed;

/**
 * A named marker object. Code compares it by identity, so each marker is one shared instance.
 */
public final class StateMarker {
    public final String name;
    public final int kind;

    public StateMarker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
