/*
 * Passes the decor-fits-system-windows flag straight through to the platform Window method.
 */
package unnamed;

import android.view.Window;

/** Static helper for {@link Window#setDecorFitsSystemWindows(boolean)}. */
public abstract class WindowCompatHelper {
  public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
    window.setDecorFitsSystemWindows(decorFitsSystemWindows);
  }
}
