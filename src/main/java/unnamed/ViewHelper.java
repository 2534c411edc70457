package unnamed;

import java.util.WeakHashMap;

/**
 * Per-view state kept while a view lives, keyed weakly by the view.
 */
public final class ViewHelper {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
