/*
 * Wraps platform insets for API 30 and later. Gesture and tappable-element insets are converted on
 * first request, and each result is cached in its own field. Stable insets cannot be set, and
 * inset builds a new holder from the platform's reduced insets.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImplApi30 extends WindowInsetsCompatBase {

  public Insets2 systemGestureInsetsCache = null;
  public Insets2 mandatorySystemGestureInsetsCache = null;
  public Insets2 tappableElementInsetsCache = null;

  public WindowInsetsImplApi30(WindowInsetsHolder host, WindowInsets platformInsets) {
    super(host, platformInsets);
  }

  /**
   * Overridden as a no-op, so stable insets given to this object are discarded.
   */
  @Override
  public void setStableInsets(Insets2 insets) {
    // ignored
  }

  @Override
  public Insets2 getMandatorySystemGestureInsets() {
    // Filled once, so later calls return the same object without converting again.
    if (mandatorySystemGestureInsetsCache == null) {
      mandatorySystemGestureInsetsCache =
          Insets2.of(platformInsets.getMandatorySystemGestureInsets());
    }
    return mandatorySystemGestureInsetsCache;
  }

  @Override
  public Insets2 getSystemGestureInsets() {
    if (systemGestureInsetsCache == null) {
      systemGestureInsetsCache = Insets2.of(platformInsets.getSystemGestureInsets());
    }
    return systemGestureInsetsCache;
  }

  @Override
  public Insets2 getTappableElementInsets() {
    if (tappableElementInsetsCache == null) {
      tappableElementInsetsCache = Insets2.of(platformInsets.getTappableElementInsets());
    }
    return tappableElementInsetsCache;
  }

  @Override
  public WindowInsetsHolder inset(int left, int top, int right, int bottom) {
    // The result is a separate holder that shares none of this object's caches.
    return WindowInsetsHolder.wrap(null, platformInsets.inset(left, top, right, bottom));
  }
}
