package unnamed;

import android.graphics.Rect;
import android.widget.PopupWindow;

/** Helper class to use {@link PopupWindow} epicenter and clipping methods. */
public abstract class PopupWindowHelper {

  /**
   * Both wrapped PopupWindow methods need API 29, so callers must check the level first.
   */
  public static void setEpicenterBounds(PopupWindow popupWindow, Rect bounds) {
    popupWindow.setEpicenterBounds(bounds);
  }

  public static void setClippedToScreen(PopupWindow popupWindow, boolean clipped) {
    popupWindow.setIsClippedToScreen(clipped);
  }
}
