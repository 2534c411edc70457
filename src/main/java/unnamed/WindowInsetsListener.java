package unnamed;

import android.view.View;

/**
 * Callback that receives the insets dispatched to a view.
 */
public interface WindowInsetsListener {

  /**
   * Called when insets are dispatched to the view.
   *
   * @param v The View the insets are being dispatched to.
   * @param insets The dispatched insets.
   * @param relativePadding Padding information for the View.
   * @return The resulting insets.
   */
  WindowInsetsHolder onApplyWindowInsets(
      View v, WindowInsetsHolder insets, InitialPadding relativePadding);
}
