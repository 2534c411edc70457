/*
 * An immutable pair set once in the constructor: the typeface and the buffer that goes with it.
 */
package unnamed;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

/**
 * A loaded emoji font: its typeface and its metadata.
 */
public final class Callbacks {
    public final Typeface typeface;
    public final ByteBuffer metadata;

    public Callbacks(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
