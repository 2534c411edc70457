package unnamed;

import android.graphics.Insets;

/** Helper class to create {@link Insets}. */
public abstract class InsetsCompat {

  /**
   * android.graphics.Insets exists only from API 29, so callers must check the level first.
   */
  public static Insets create(int left, int top, int right, int bottom) {
    return Insets.of(left, top, right, bottom);
  }
}
