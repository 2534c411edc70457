/*
 * Holds saved values by key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved values by key, restored from a bundle or taken from the defaults.
 */
public class SavedState {
    public final Map<String, Object> values;

    public SavedState() {
        // A LinkedHashMap keeps the keys in the order they were put.
        this(new LinkedHashMap<>());
    }

    public SavedState(Map<String, Object> values) {
        // The given map is kept as is, not copied, so changes by the caller show here.
        this.values = values;
    }
}
