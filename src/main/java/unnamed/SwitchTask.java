/*
 * Handles every reset and every range change the same way, choosing the action by type.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class SwitchTask extends ChangeListener {

  public final int type;
  public final Object target;

  public SwitchTask(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  @Override
  public void onReset() {
    final int type = this.type;
    final Object target = this.target;
    switch (type) {
      case 0: {
        // Type 0 needs a ViewPager2 target and any other type a Callbacks target; a mismatched
        // target throws ClassCastException.
        ViewPager2 pager = (ViewPager2) target;
        pager.g = true;
        pager.n.l = true;
        return;
      }
      default:
        ((Callbacks) target).onDataChanged();
        return;
    }
  }

  @Override
  public void onRangeChanged(int position, int count, Object payload) {
    onReset();
  }
}
