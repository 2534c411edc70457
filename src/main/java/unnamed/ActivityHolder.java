/*
 * Holds a volatile activity reference and a listener set that can be read while others modify it.
 */
package unnamed;

import androidx.activity.ComponentActivity;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityHolder {
   public volatile ComponentActivity activity;
   public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
}
