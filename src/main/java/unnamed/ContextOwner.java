package unnamed;

import android.content.Context;

/**
 * Holds the context a task shows its notifications with.
 */
public class ContextOwner {
    public Context context;
}
