package unnamed;

import android.view.ViewConfiguration;

/**
 * Helper class to access the scroll factor getters of {@link ViewConfiguration}.
 */
public abstract class ScrollFactors {

  /**
   * Returns the display-scaled vertical scroll factor. ViewConfiguration provides this from API 26
   * on.
   */
  public static float verticalScrollFactor(ViewConfiguration viewConfiguration) {
    return viewConfiguration.getScaledVerticalScrollFactor();
  }

  public static float horizontalScrollFactor(ViewConfiguration viewConfiguration) {
    return viewConfiguration.getScaledHorizontalScrollFactor();
  }
}
